/*
 * Groups a Config object with one long value and no behaviour.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

public class ConfigHolder
{

    public Config grief;

    public long chandran;
}
