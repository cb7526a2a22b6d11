package com.ralvimex.contracts.kafiikafeeds;

/**
 * A country of the code picker: its name, dial code (e.g. "+256") and flag drawable.
 */
public class Country
{
    private String name, dialCode;
    private int flag;

    public Country(String name, String dialCode, int flag)
    {
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    public String getName() { return name; }

    public String getDialCode() { return dialCode; }

    public int getFlag() { return flag; }
}
