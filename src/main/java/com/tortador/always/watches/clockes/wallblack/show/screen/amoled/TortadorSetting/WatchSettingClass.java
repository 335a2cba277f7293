package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.TortadorSetting;

/**
 * Watch settings holder. The face picker makes one with no argument and calls nothing on it.
 */
public class WatchSettingClass {
}
