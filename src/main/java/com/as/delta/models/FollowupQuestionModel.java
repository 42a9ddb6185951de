/*
 * Models one follow-up question by integer ids, a type string and text, plus a list of
 * FollowupOptionModel choices and an open-ended answer string. Nothing here decides which of these
 * a given questionType uses.
 */
package com.as.delta.models;

import java.util.ArrayList;

public class FollowupQuestionModel {

    int followUpQuestionId;
    /**
     * optionId is a separate int from the ids inside the option list, and nothing links the two.
     */
    int optionId;
    String questionType;
    String optionText;
    /**
     * Starts null. The getter returns and the setter stores the same list reference, so changes
     * made on either side show up in this model.
     */
    ArrayList<FollowupOptionModel> arrayListFollowingOptions;
    String openEndedAnswer;

    public int getFollowUpQuestionId() {
        return followUpQuestionId;
    }

    public void setFollowUpQuestionId(int followUpQuestionId) {
        this.followUpQuestionId = followUpQuestionId;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public ArrayList<FollowupOptionModel> getArrayListFollowingOptions() {
        return arrayListFollowingOptions;
    }

    public void setArrayListFollowingOptions(ArrayList<FollowupOptionModel> arrayListFollowingOptions) {
        this.arrayListFollowingOptions = arrayListFollowingOptions;
    }

    public String getOpenEndedAnswer() {
        return openEndedAnswer;
    }

    public void setOpenEndedAnswer(String openEndedAnswer) {
        this.openEndedAnswer = openEndedAnswer;
    }
}
