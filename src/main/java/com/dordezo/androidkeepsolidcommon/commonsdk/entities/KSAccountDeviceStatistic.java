/*
 * Holds one traffic record for a device, parsed from JSON in which null or missing keys leave the
 * strings null and the traffic counts 0. When a date string is present, it is parsed as
 * year-month-day and split into a month index, year, upper-case localized month name and
 * day-of-month text without a leading zero. If parsing fails, those fields keep whatever values
 * they had reached. getTrafficMB adds both traffic directions and divides by 1024 twice.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KSAccountDeviceStatistic {

    private static final String LOG_TAG = "KSAccountDeviceStatistic";
    private final String username;
    private final String deviceID;
    private final long inputTraffic;
    private final long outputTraffic;

    /**
     * This is Calendar's zero-based month, so 0 means January; it is also 0 when no date was
     * parsed, so the two cases can't be told apart.
     */
    private int monthCode = 0;
    private Date date;
    private String day;
    private int year;
    private String month;

    public KSAccountDeviceStatistic(JSONObject deviceStatisticJson) throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so either case gives null
        // here.
        this.username = !deviceStatisticJson.isNull("username") ? deviceStatisticJson.getString("username") : null;
        this.deviceID = !deviceStatisticJson.isNull("deviceid") ? deviceStatisticJson.getString("deviceid").toUpperCase() : null;

        String vpnDate = !deviceStatisticJson.isNull("vpn_date") ? deviceStatisticJson.getString("vpn_date") : null;
        if (vpnDate != null) {
            initDeviceHistoryInfo(vpnDate);
        }

        this.inputTraffic = !deviceStatisticJson.isNull("acctinputoctets") ? deviceStatisticJson.getLong("acctinputoctets") : 0;
        this.outputTraffic = !deviceStatisticJson.isNull("acctoutputoctets") ? deviceStatisticJson.getLong("acctoutputoctets") : 0;
    }

    private void initDeviceHistoryInfo(String dateStr) {
        // Locale.US makes the numeric pattern parse the same way whatever the device locale is.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            date = formatter.parse(dateStr);

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Calendar.MONTH counts from zero, so a March date gives 2.
            monthCode = c.get(Calendar.MONTH);
            year = c.get(Calendar.YEAR);

            // LLLL is the stand-alone full month name in the default locale, then upper-cased, for
            // example MARCH in English.
            month = new SimpleDateFormat("LLLL", Locale.getDefault()).format(date).toUpperCase();
            day = new SimpleDateFormat("dd").format(date).toUpperCase();
            // Drops a leading zero, so "07" becomes "7"; replace removes every zero, which is
            // harmless here because a day that starts with 0 has a non-zero second digit.
            if (day.charAt(0) == '0') {
                day = day.replace("0", "");
            }

        } catch (Exception e) {
            // A failure here is only printed; fields set before the failure keep their values and
            // the rest stay at their defaults.
            e.printStackTrace();
        }
    }

    public Date getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public long getInputTraffic() {
        return inputTraffic;
    }

    public String getMonth() {
        return month;
    }

    public int getMonthCode() {
        return monthCode;
    }

    public long getOutputTraffic() {
        return outputTraffic;
    }

    public float getTrafficMB() {
        // For example, 1048576 bytes in and 1048576 bytes out give 2.0.
        return (inputTraffic + outputTraffic) / 1024f / 1024f;
    }

    public String getUsername() {
        return username;
    }

    public int getYear() {
        return year;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
