/* Stand-in for libgarvoza, loaded by cn.selvoto.base.MainApplication. MainApplication declares no
 * native method, so the library only has to load. */
int garvoza_stand_in_loaded(void) { return 1; }
