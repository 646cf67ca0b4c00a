package com.ia.baseapp.user_info;

import i.d_2;
import i.z.i_2;
import i.z.k;
import i.z.o;

/**
 * X-Sign must be BpLoginClient.sign of this body's exact JSON.
 */
public interface LoginApi {
    @k({"accept:application/json"})
    @o("/bp/user/login")

    d_2<String> loginRequest(@i.z.a AccountBody AccountBody, @i_2("X-Sign") String header);
}
