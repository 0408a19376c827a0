package com.welvevio.Legend;

public final class BuildConfig {
}
