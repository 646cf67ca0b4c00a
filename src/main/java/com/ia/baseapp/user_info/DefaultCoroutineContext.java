package com.ia.baseapp.user_info;

import kotlinx.coroutines.n1;
import kotlinx.coroutines.s0;

final class DefaultCoroutineContext extends e.x.c.g_2<e.u.g_2> implements e.x.b.a<e.u.g_2> {
    public static final DefaultCoroutineContext INSTANCE = new DefaultCoroutineContext();

    DefaultCoroutineContext() {
        super(0);
    }

    /**
     * Builds a fresh context on each call; the delegate in UserInterfaces decides how often this
     * runs.
     */
    @Override
    public final e.u.g_2 b() {
        return s0.c().plus(n1.b(null, 1, null));
    }
}
