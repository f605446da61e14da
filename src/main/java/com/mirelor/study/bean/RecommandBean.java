/*
 * Holds one article's strings and its board index. fromJSONArray builds beans from server JSON
 * with board 0, and setIndicatorIndex lets a caller retag them for a board before caching, since
 * ArticalDatabase stores the bean's index on each row.
 */
package com.mirelor.study.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One article row: its id, subject, list picture and banner picture, and the board it was
 * loaded for (0 for the recommend board and the banner).
 */
public class RecommandBean {

    private String did;
    private String subject;
    private String pic;
    private String carousel;
    private int indicatorIndex;

    public RecommandBean(String did, String subject, String pic, String carousel, int indicatorIndex) {
        this.did = did;
        this.subject = subject;
        this.pic = pic;
        this.carousel = carousel;
        this.indicatorIndex = indicatorIndex;
    }

    /** Reads a JSON array of articles; text that is not an array gives an empty list. */
    public static ArrayList<RecommandBean> fromJSONArray(String json) {
        ArrayList<RecommandBean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject article = array.getJSONObject(i);
                // optString gives an empty string for a missing key, so a missing field never
                // stops the parse.
                beans.add(new RecommandBean(article.optString("did"), article.optString("subject"), article.optString("pic"),
                        article.optString("carousel"), 0));
            }
        } catch (JSONException e) {
            // A failure part way through clears the list, so the result is all or nothing: a bad
            // second element gives an empty list, not one bean.
            beans.clear();
        }
        return beans;
    }

    public String getDid() {
        return did;
    }

    public String getSubject() {
        return subject;
    }

    public String getPic() {
        return pic;
    }

    public String getCarousel() {
        return carousel;
    }

    public int getIndicatorIndex() {
        return indicatorIndex;
    }

    public void setIndicatorIndex(int indicatorIndex) {
        this.indicatorIndex = indicatorIndex;
    }
}
