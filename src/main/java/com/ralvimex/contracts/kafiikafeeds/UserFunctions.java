/*
 * Builds the form posts that the screens send to the server, and formats text for display. Each
 * named call packs its arguments into ContentValues through values(), in key/value order, and
 * hands them to post(). post() joins the call name onto GeneralValues.serverUrl and returns what
 * GetHTTPData returns, leaving the parsing to callers. The only state is the static country table
 * that getCountries, getFlag and isCodeValid share, so any screen can create its own instance.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.ContentValues;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Server calls and text helpers shared by the screens. Every server call is a form POST to
 * GeneralValues.serverUrl plus the call's name, and returns the body.
 */
public class UserFunctions
{
    /**
     * The picker shows these in this order; getFlag scans them by dial code, so the first entry
     * with a matching code wins.
     */
    private static final Country[] COUNTRIES = {
            new Country("Uganda", "+256", R.drawable.flag_ug),
            new Country("Kenya", "+254", R.drawable.flag_ke),
            new Country("Tanzania", "+255", R.drawable.flag_tz),
            new Country("Rwanda", "+250", R.drawable.flag_rw),
            new Country("South Sudan", "+211", R.drawable.flag_ss),
            new Country("DR Congo", "+243", R.drawable.flag_cd)
    };

    String post(String call, ContentValues values)
    {
        return new HTTPConnectionString().GetHTTPData(GeneralValues.serverUrl + call, values);
    }

    /**
     * pairs alternates key, value, key, value; an odd count makes pairs[i + 1] throw on the last
     * key. With no arguments the set is empty, as the parameterless calls use.
     */
    ContentValues values(String... pairs)
    {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put(pairs[i], pairs[i + 1]);
        return values;
    }

    public String variables() { return post("variables", values()); }

    public String products(String category) { return post("products", values("category", category)); }

    public String check_phone(String phone) { return post("check_phone", values("phone", phone)); }

    public String login(String phone, String password)
    {
        return post("login", values("phone", phone, "password", password));
    }

    public String signup(String full_names, String phone, String password)
    {
        return post("signup", values("full_names", full_names, "phone", phone, "password", password));
    }

    public String social_login(String fullnames, String email, String gid)
    {
        return post("social_login", values("fullnames", fullnames, "email", email, "gid", gid));
    }

    /**
     * The whole cart goes under the key cart as one JSON string; the tests pass an object whose
     * orders array holds pdt/qty pairs.
     */
    public String make_order(String details, String phone, String cartJSON, String uid)
    {
        return post("make_order", values("details", details, "phone", phone, "cart", cartJSON, "uid", uid));
    }

    public String my_orders(String uid) { return post("my_orders", values("uid", uid)); }

    public String my_orders_cart(String oid) { return post("my_orders_cart", values("oid", oid)); }

    public String make_inquiry(String title, String details, String uid, String handler)
    {
        return post("make_inquiry", values("title", title, "details", details, "uid", uid, "handler", handler));
    }

    public String inquiries(String uid) { return post("inquiries", values("uid", uid)); }

    public String reply(String oid, String comment, String uid)
    {
        return post("reply", values("oid", oid, "comment", comment, "uid", uid));
    }

    public String replies(String oid) { return post("replies", values("oid", oid)); }

    public String tips() { return post("tips", values()); }

    public String faqs() { return post("faqs", values()); }

    public String branches() { return post("branches", values()); }

    /**
     * A user counts as signed in when the local user table has any row; no server call is made.
     */
    public boolean isUserLoggedIn(Context context)
    {
        return new DatabaseHandler(context).getRowCount() > 0;
    }

    /**
     * Thousands separators in the whole part, decimals kept: "4500.0" gives "4,500.0". Text that
     * is not a number comes back unchanged.
     */
    public String commafy(String number)
    {
        // Only an optional minus, digits and an optional fraction pass, so "1,000" or " 12" comes
        // back as given and null comes back as null.
        if (number == null || !number.matches("-?\\d+(\\.\\d*)?"))
            return number;
        int start = number.startsWith("-") ? 1 : 0;
        int point = number.indexOf('.');
        int end = point < 0 ? number.length() : point;
        StringBuilder whole = new StringBuilder(number.substring(start, end));
        // Commas go in from the right every three digits: "1234567" has length 7, so they are
        // inserted at 4 and then 1, giving "1,234,567"; i > 0 keeps "123456" from getting a
        // leading comma.
        for (int i = whole.length() - 3; i > 0; i -= 3)
            whole.insert(i, ',');
        // The sign and the fraction, even a bare trailing ".", are put back untouched.
        return number.substring(0, start) + whole + number.substring(end);
    }

    /**
     * Each word with a capital first letter: "layers mash" gives "Layers Mash".
     */
    public static String toDisplayCase(String text)
    {
        StringBuilder out = new StringBuilder();
        boolean wordStart = true;
        // wordStart records whether the previous character was whitespace, so only whitespace
        // separates words and "mash-plus" keeps its lowercase p; null text throws.
        for (char c : text.toCharArray()) {
            out.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return out.toString();
    }

    /**
     * Only spaces are escaped; every other character passes through as it is.
     */
    public String urlFormatt(String url) { return url.replaceAll(" ", "%20"); }

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" as readable text; anything that doesn't parse comes back
     * unchanged.
     */
    public String timeTo(String date)
    {
        try {
            // A null date makes parse throw NullPointerException, which is caught, so null comes
            // back as null.
            return new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public Country[] getCountries() { return COUNTRIES; }

    /**
     * Returns 0 for an unknown or null code, since equals(null) is false; isCodeValid treats 0 as
     * no match.
     */
    public int getFlag(String code)
    {
        for (Country country : COUNTRIES)
            if (country.getDialCode().equals(code))
                return country.getFlag();
        return 0;
    }

    public boolean isCodeValid(String code) { return getFlag(code) != 0; }
}
