package app.util;

import app.callback.StringCallback;

import d.b0;
import d.e_2;
import d.f_2;
import d.w;
import d.z;

import java.io.IOException;

public class HttpUtils {

    /**
     * The callback is reached only through the two f_2 overrides below. a() passes on a string and
     * b() passes the IOException unchanged.
     */
    public static void get(String url, final StringCallback callback){
        z request = new z.a_2().i(url).c().b();
        e_2 call = new w().q(request);
        call.h(new f_2() {
            @Override
            public void a(e_2 call, b0 response) {
                callback.onSuccess(response.a().o());
            }

            @Override
            public void b(e_2 call, IOException e) {
                callback.onFailure(e);
            }
        });
    }
}
