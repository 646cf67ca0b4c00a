package com.ia.baseapp.common;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Supplies BaseApplication's coroutine context. invoke() builds a new context each time it is called.
 */
final class CoroutineContextInitializer extends Lambda<CoroutineContext> implements Function0<CoroutineContext> {
    public static final CoroutineContextInitializer INSTANCE = new CoroutineContextInitializer();

    CoroutineContextInitializer() {
        super(0);
    }

    @Override
    public final CoroutineContext invoke() {
        return Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null));
    }
}
