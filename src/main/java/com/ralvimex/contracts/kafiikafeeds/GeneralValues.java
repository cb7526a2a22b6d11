/*
 * Holds shared string constants: the shared preference file name, key names for stored costs and
 * the last phone number, labels for week durations and KLC percentages, and the base server URL.
 * The fields are static but not final, so any code can reassign them.
 */
package com.ralvimex.contracts.kafiikafeeds;

public class GeneralValues
{
    public static String SHARED_PREF = "kaffiika";//SHARED PREFERENCE FILE NAME

    public static String w4 = "4 weeks", w5 = "5 weeks", w6 = "6 weeks";
    public static String klc5 = "KLC5%";
    public static String klc10 = "KLC10%";
    public static String klc20 = "KLC20%";
    /**
     * Each of these values is the same text as its field name.
     */
    public static String galdusCostEachKg = "galdusCostEachKg";
    public static String docCostEachBird = "docCostEachBird";
    public static String estCostGaldus = "estCostGaldus";
    public static String estCostKLC = "estCostKLC";
    public static String estCostKBC = "estCostKBC";
    public static String kbc30CostEachKg = "kbc30CostEachKg";
    public static String maizeBranEachKg = "maizeBranEachKg";
    public static String brokenMaizeEachKg = "brokenMaizeEachKg";

    public static String lastPhone = "lastPhone";
    public static String calcPrefs = "calcPrefs";

    public static String serverUrl = "http://localhost:8080/";//BASE URL OF THE SERVER CALLS
}
