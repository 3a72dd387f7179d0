package com.landaren.combo.devicefingerprint;

public final class R {
}
