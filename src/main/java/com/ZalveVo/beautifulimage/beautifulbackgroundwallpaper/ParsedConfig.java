/*
 * Turns one slot string from the "instrument" JSON into the limits, pacing values, network name
 * and ad unit id that the activities pass to AdManager.
 */
package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

public class ParsedConfig
{

    long firstLimit;
    long waitTime;
    long secondLimit;
    long interval;
    long repeatCount;
    long maxAdsPerDay;
    String network;
    String adUnitId;

    // Parses a comma-separated list of at least eight values; malformed input leaves everything at zero or empty.
    public ParsedConfig(String value)
    {
        // split drops trailing empty strings, so "1,2,3,4,5,6,x," yields seven parts and takes the
        // zero branch.
        String[] parts = value.split(",");
        // Only the first six fields are checked as numbers; spaces anywhere are removed first, and
        // an empty field fails parseLong.
        if (parts.length > 7 && isNumeric(parts[0].replace(" ", "")) && isNumeric(parts[1].replace(" ", "")) && isNumeric(parts[2].replace(" ", "")) && isNumeric(parts[3].replace(" ", "")) && isNumeric(parts[4].replace(" ", "")) && isNumeric(parts[5].replace(" ", "")))
        {
            this.firstLimit = Long.parseLong(parts[0].replace(" ", ""));
            this.waitTime = Long.parseLong(parts[1].replace(" ", ""));
            this.secondLimit = Long.parseLong(parts[2].replace(" ", ""));
            this.interval = Long.parseLong(parts[3].replace(" ", ""));
            this.repeatCount = Long.parseLong(parts[4].replace(" ", ""));
            // Example: "3, 5000, 2, 60, 0, 10, Admob, id" gives repeatCount 0 raised to 1 and
            // network "admob".
            if (this.repeatCount < 1L)
            {
                this.repeatCount = 1L;
            }
            this.maxAdsPerDay = Long.parseLong(parts[5].replace(" ", ""));
            this.network = parts[6].replace(" ", "").toLowerCase();
            this.adUnitId = parts[7].replace(" ", "");
        }
        else
        {
            this.firstLimit = 0L;
            this.waitTime = 0L;
            this.secondLimit = 0L;
            this.interval = 0L;
            // Here repeatCount stays 0, not the minimum of 1 used above.
            this.repeatCount = 0L;
            this.maxAdsPerDay = 0L;
            this.network = "";
            this.adUnitId = "";
        }
    }

    public boolean isNumeric(String value)
    {
        try
        {
            Long.parseLong(value);
            return true;
        }
        catch (NumberFormatException e)
        {
        }
        return false;
    }
}
