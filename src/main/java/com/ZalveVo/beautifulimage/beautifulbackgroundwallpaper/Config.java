package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

// Filled by Gson from the "instrument" preference; field names are the JSON keys.
public class Config
{

    public String aide11;
    public String aide12;
    public String aide21;
    public String aide22;
    public String aide31;
    public String aide32;
    public String aide41;
    public String aide42;
    public String nimai;
    public String struggles;
    public long condosaver;
    public String oclc;
    public long yadunandan;
    public long beam;
    public long pastoral;
    public long regime;
    public String fossils;
}
