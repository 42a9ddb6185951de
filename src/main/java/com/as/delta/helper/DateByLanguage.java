/*
 * Turns numeric or abbreviated date and time text into localized words by looking up parts in
 * string arrays. Day and month numbers index the day and month arrays at their value minus one,
 * and each digit of a year, hour or minute indexes the numbers array. Every method reads its parts
 * by fixed position, so input that does not match the expected shape throws rather than returning
 * a fallback. The one exception is an unknown month abbreviation.
 */
package com.as.delta.helper;

import android.content.Context;

import com.as.delta.R;

public class DateByLanguage {
    public static String convertDate(String selectedDate , Context context  ) {
        // Expects day, month and year, all numeric and separated by hyphens. A day part of 05
        // becomes 5 through Integer.valueOf, so it picks entry 4 of the day array.
        String [] a1 =selectedDate.split("-");
        String date;
        if (a1[0].charAt(0) == '\0') {
           date  =   a1[0].replace("0","");
        } else {
            date=a1[0];
        }

        String d = context.getResources().getStringArray(R.array.day)[Integer.valueOf(date) - 1];
        String m = context.getResources().getStringArray(R.array.month)[Integer.valueOf(a1[1]) - 1];
        String y = "";
        // Only the first four characters of the year part are read, one digit each; a shorter year
        // throws, and a non-digit makes parseInt throw.
        for (int i = 0; i < 4; i++) {
            int num = Integer.parseInt(a1[2].charAt(i) + "");
            y += context.getResources().getStringArray(R.array.numbers)[num];
        }
        String date1 = d + " " + m + " " + y;
        return date1;
    }

    public static String convertTime(String Date , Context context  ) {

        //7:55
        String hour = Date.split(":")[0];
        // Minutes are the text between the colon and the first space; for 7:55 PM the hour gives
        // numbers[7] and the minutes give numbers[5] twice.
        String min = Date.split(":")[1].split(" ")[0];


        String [] n = context.getResources().getStringArray(R.array.numbers);
        String h = "";
        for (int i = 0;i<hour.toCharArray().length;i++) {
            h = h + n[Integer.parseInt(hour.charAt(i) + "")];
        }

        String m = "";
        for (int i = 0; i < min.toCharArray().length; i++) {
            int num = Integer.parseInt(min.charAt(i) + "");
            m += context.getResources().getStringArray(R.array.numbers)[num];
        }

        String a = "";


        // The AM/PM word must follow a space. Any word other than AM, in any case, is shown as pm,
        // and a missing word throws.
        String a1 = Date.split(":")[1].split(" ")[1];
        if (a1.equalsIgnoreCase("AM")){
            a = context.getString(R.string.am);
        }else{
            a = context.getString(R.string.pm);
        }
        return h + ":" + m + " " + a;
    }

    public static String convertDateFromMMM(String selectedDate , Context context  ) {
        String [] a1 =selectedDate.split("-");
        String date;
        if (a1[0].charAt(0) == '\0') {
            date  =   a1[0].replace("0","");
        } else {
            date=a1[0];

        }

        String d = context.getResources().getStringArray(R.array.day)[Integer.valueOf(date) - 1];
        // Here the month is a three-letter English abbreviation matched case-sensitively; an
        // unmatched value is left as the original text.
        String m = a1[1];
        switch(m) {
            case "Jan":
                m = context.getResources().getStringArray(R.array.month)[0];
                break;
            case "Feb":
                m = context.getResources().getStringArray(R.array.month)[1];
                break;
            case "Mar":
                m = context.getResources().getStringArray(R.array.month)[2];
                break;
            case "Apr":
                m = context.getResources().getStringArray(R.array.month)[3];
                break;
            case "May":
                m = context.getResources().getStringArray(R.array.month)[4];
                break;
            case "Jun":
                m = context.getResources().getStringArray(R.array.month)[5];
                break;
            case "Jul":
                m = context.getResources().getStringArray(R.array.month)[6];
                break;
            case "Aug":
                m = context.getResources().getStringArray(R.array.month)[7];
                break;
            case "Sep":
                m = context.getResources().getStringArray(R.array.month)[8];
                break;
            case "Oct":
                m = context.getResources().getStringArray(R.array.month)[9];
                break;
            case "Nov":
                m = context.getResources().getStringArray(R.array.month)[10];
                break;
            case "Dec":
                m = context.getResources().getStringArray(R.array.month)[11];
                break;
        } // end switch

        String y = "";
        for (int i = 0; i < 4; i++) {
            int num = Integer.parseInt(a1[2].charAt(i) + "");
            y += context.getResources().getStringArray(R.array.numbers)[num];
        }

        String date1 = d + " " + m + " " + y;
        return date1;
    }

    /**
     * Same day lookup as convertDate, for a lone day number from 1 to the size of the day array.
     */
    public static String convertDay(String day ,Context context){
        if (day.charAt(0) == '\0'){
            day = day.replace("0" , "");
        }
        String d = context.getResources().getStringArray(R.array.day)[Integer.valueOf(day) - 1];
        return d;
    }

    public static String convertMonth(String month , Context context){
        String m = context.getResources().getStringArray(R.array.month)[Integer.valueOf(month) - 1];
        return m;
    }

    /**
     * Maps only the first two characters, each a digit, so 07 becomes numbers[0] followed by
     * numbers[7].
     */
    public static String  convertMonth_1(String date , Context context) {

        String y = "";
        for (int i = 0; i < 2; i++) {
            int num = Integer.parseInt(date.charAt(i) + "");
            y += context.getResources().getStringArray(R.array.numbers)[num];
        }
        return y;
    }


    public static String  convertYear(String year , Context context) {

        String y = "";
        for (int i = 0; i < 4; i++) {
            int num = Integer.parseInt(year.charAt(i) + "");
            y += context.getResources().getStringArray(R.array.numbers)[num];
        }
        return y;
    }

}
