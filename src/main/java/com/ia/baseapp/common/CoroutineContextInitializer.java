package com.ia.baseapp.common;

import e.x.b.a;
import e.x.c.g_2;

import kotlinx.coroutines.n1;
import kotlinx.coroutines.s0;

/**
 * Supplies BaseApplication's coroutine context. b() builds a new context each time it is called.
 */
final class CoroutineContextInitializer extends g_2<e.u.g_2> implements a<e.u.g_2> {
    public static final CoroutineContextInitializer INSTANCE = new CoroutineContextInitializer();

    CoroutineContextInitializer() {
        super(0);
    }

    @Override
    public final e.u.g_2 b() {
        return s0.c().plus(n1.b(null, 1, null));
    }
}
