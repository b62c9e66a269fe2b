/*
 * Read-only holder for the two question strings nested under data. It has no setters or
 * constructor, so the getters return null until something outside the class fills the fields.
 */
package com.zaltadex.app.vetspet.Model;

/**
 * The two feedback questions of v1/get_questioniare.php: {"data":{"question1":..,"question2":..}}.
 */
public class FeedbackWraper {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String question1;
        private String question2;

        public String getQuestion1() {
            return question1;
        }

        public String getQuestion2() {
            return question2;
        }
    }
}
