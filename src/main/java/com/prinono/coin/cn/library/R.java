package com.prinono.coin.cn.library;

public final class R {

    private R() {
    }
}
