/*
 * Joins integer and string lists with a delimiter, and turns the project ids of a list of Pdv into
 * a comma-separated list without duplicates.
 */
package com.welroria.mobile.util;

import com.welroria.mobile.vo.Pdv;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * The delimiter goes before every element except the first, so [3, 7] with "," gives "3,7",
     * and an empty list gives an empty string.
     */
    public static String joinIntegerList(List<Integer> values, String delimiter) {
        StringBuilder sb = new StringBuilder();
        String loopDelim = "";

        for (int s : values) {
            sb.append(loopDelim);
            sb.append(s);
            loopDelim = delimiter;
        }

        return sb.toString();
    }

    public static String joinStringList(List<String> values, String delimiter) {
        StringBuilder sb = new StringBuilder();
        String loopDelim = "";

        for (String s : values) {
            sb.append(loopDelim);
            sb.append(s);
            loopDelim = delimiter;
        }

        return sb.toString();
    }

    /**
     * Keeps each project id once, in first-seen order, so projects 5, 2, 5 give "5,2". contains
     * scans the list, so the cost grows with the square of the number of distinct ids.
     */
    public static String getListWithDelimiter(List<Pdv> pdvList){
        List<Integer> ids = new ArrayList<>();

        for(Pdv pdv: pdvList){
            int projectid = pdv.getProyecto().getProyectoid();

            if(!ids.contains(projectid)){
                ids.add(projectid);
            }
        }

        return StringUtils.joinIntegerList(ids,",");
    }

}
