package com.landaren.combo;

public final class R {
}
