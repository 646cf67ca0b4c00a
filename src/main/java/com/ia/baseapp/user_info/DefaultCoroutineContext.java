/*
 * Zero-argument Kotlin lambda that UserInterfaces passes to lazy to build its coroutine context
 * once: the default dispatcher plus a SupervisorJob, so one failing child coroutine does not
 * cancel its siblings.
 */
package com.ia.baseapp.user_info;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

final class DefaultCoroutineContext extends Lambda<CoroutineContext> implements Function0<CoroutineContext> {
    public static final DefaultCoroutineContext INSTANCE = new DefaultCoroutineContext();

    DefaultCoroutineContext() {
        super(0);
    }

    @Override
    public final CoroutineContext invoke() {
        return Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null));
    }
}
