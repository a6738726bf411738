/* Stand-in for libyuv, loaded by tv.garvoza.live.media.LivePlayer before the player library. The
 * stand-in player converts no frames, so the library only has to load. */
int yuv_stand_in_loaded(void) { return 1; }
