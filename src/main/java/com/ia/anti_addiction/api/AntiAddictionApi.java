package com.ia.anti_addiction.api;

import i.d_2;
import i.z.a;
import i.z.f_2;
import i.z.i_2;
import i.z.o;

public interface AntiAddictionApi {

    @o("/bp/anti_addiction/play_time")
    d_2< String> reportPlayTime(@i_2("X-Sign") String str, @i_2("X-Session-Token") String str2, @a String str3);

    @o("/bp/user/me/anti_addiction/verify")
    d_2<String> verifyUserAntiAddiction(@i_2("X-Sign") String str, @i_2("X-Session-Token") String str2, @a String str3);

    @o("/bp/user/me/anti_addiction/play_time")
    d_2<String> reportUserPlayTime(@i_2("X-Sign") String str, @i_2("X-Session-Token") String str2, @a String str3);

    @f_2("/bp/anti_addiction/status")
    d_2<String> getStatus(@i_2("X-Sign") String str, @i_2("X-Session-Token") String str2);

    @f_2("/bp/user/me/anti_addiction/status")
    d_2<String> getUserStatus(@i_2("X-Sign") String str, @i_2("X-Session-Token") String str2);
}
