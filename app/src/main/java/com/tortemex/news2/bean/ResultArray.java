package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import unnamed.SurveySubmitter;

/**
 * One question of a survey: the question, how many options can be chosen (choosetype), the
 * options and the user's current choices (as SurveySubmitter.buildSurveyParam strings).
 */
public class ResultArray implements Serializable {

    private static final long serialVersionUID = 2108227324235525035L;

    private String questionid;
    private String question;
    private String choosetype;
    private ArrayList<SurveyItem> option;
    private LinkedHashSet<String> userChoice = new LinkedHashSet<>();

    public String getQuestionid() {
        return questionid;
    }

    public String getQuestion() {
        return question;
    }

    public String getChoosetype() {
        return choosetype;
    }

    public ArrayList<SurveyItem> getOption() {
        return option;
    }

    public LinkedHashSet<String> getUserChoice() {
        return userChoice;
    }

    public void addChoice(String itemId) {
        String choice = SurveySubmitter.buildSurveyParam(questionid, itemId);
        if (choice != null) {
            userChoice.add(choice);
        }
    }

    public void removeChoice(String itemId) {
        String choice = SurveySubmitter.buildSurveyParam(questionid, itemId);
        if (choice != null) {
            userChoice.remove(choice);
        }
    }

    public void removeAllChoice() {
        userChoice.clear();
    }
}
