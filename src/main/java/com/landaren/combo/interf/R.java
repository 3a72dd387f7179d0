package com.landaren.combo.interf;

public final class R {
}
