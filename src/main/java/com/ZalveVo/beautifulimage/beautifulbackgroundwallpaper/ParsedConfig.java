package com.ZalveVo.beautifulimage.beautifulbackgroundwallpaper;

public class ParsedConfig
{

    long firstLimit;
    long shannonValue;
    long secondLimit;
    long exposedValue;
    long repeatCount;
    long placedValue;
    String tenseKey;
    String plottingValue;

    // Parses a comma-separated list of at least eight values; malformed input leaves everything at zero or empty.
    public ParsedConfig(String value)
    {
        String[] parts = value.split(",");
        if (parts.length > 7 && isNumeric(parts[0].replace(" ", "")) && isNumeric(parts[1].replace(" ", "")) && isNumeric(parts[2].replace(" ", "")) && isNumeric(parts[3].replace(" ", "")) && isNumeric(parts[4].replace(" ", "")) && isNumeric(parts[5].replace(" ", "")))
        {
            this.firstLimit = Long.parseLong(parts[0].replace(" ", ""));
            this.shannonValue = Long.parseLong(parts[1].replace(" ", ""));
            this.secondLimit = Long.parseLong(parts[2].replace(" ", ""));
            this.exposedValue = Long.parseLong(parts[3].replace(" ", ""));
            this.repeatCount = Long.parseLong(parts[4].replace(" ", ""));
            if (this.repeatCount < 1L)
            {
                this.repeatCount = 1L;
            }
            this.placedValue = Long.parseLong(parts[5].replace(" ", ""));
            this.tenseKey = parts[6].replace(" ", "").toLowerCase();
            this.plottingValue = parts[7].replace(" ", "");
        }
        else
        {
            this.firstLimit = 0L;
            this.shannonValue = 0L;
            this.secondLimit = 0L;
            this.exposedValue = 0L;
            this.repeatCount = 0L;
            this.placedValue = 0L;
            this.tenseKey = "";
            this.plottingValue = "";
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
