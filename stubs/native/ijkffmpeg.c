/* Stand-in for libijkffmpeg, loaded by tv.garvoza.live.media.LivePlayer before the player library.
 * The stand-in player decodes nothing, so the library only has to load. */
int ijkffmpeg_stand_in_loaded(void) { return 1; }
