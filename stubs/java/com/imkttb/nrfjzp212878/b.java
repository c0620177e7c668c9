// Stand-in for the AirPush SDK's AdListener (com.imkttb.nrfjzp212878.b as the app calls it), which no
// registry serves. b(String) is the error callback through which the stand-ins report no fill.
package com.imkttb.nrfjzp212878;

public interface b {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void g();

    void h();

    void a(String message);

    void b(String message);

    void a(a.a_2 adType);
}
