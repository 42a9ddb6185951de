/*
 * Describes one answer option of a question: its id, text and score, the question content id,
 * whether it has a follow-up together with the follow-up model, a checked state and a free-text
 * answer. Every accessor is a direct field read or write.
 */
package com.as.delta.models;

public class QuestionOptionsBean {

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }


    public String getOptionDescription() {
        return optionDescription;
    }

    public void setOptionDescription(String optionDescription) {
        this.optionDescription = optionDescription;
    }


    String optionId;


    public int getHasFollowUpQuestion() {
        return hasFollowUpQuestion;
    }

    public void setHasFollowUpQuestion(int hasFollowUpQuestion) {
        this.hasFollowUpQuestion = hasFollowUpQuestion;
    }

    String optionDescription;
    /**
     * Kept as an int, not a boolean. The class attaches no meaning to its values, and nothing here
     * ties it to whether followupQueModel is set.
     */
    int hasFollowUpQuestion;
    int questionContentId;
    double score;
    FollowupQuestionModel followupQueModel;

    public int getQuestionContentId() {
        return questionContentId;
    }

    public void setQuestionContentId(int questionContentId) {
        this.questionContentId = questionContentId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public FollowupQuestionModel getFollowupQueModel() {
        return followupQueModel;
    }

    public void setFollowupQueModel(FollowupQuestionModel followupQueModel) {
        this.followupQueModel = followupQueModel;
    }

    /**
     * Starts false on a new option and changes only through setChecked.
     */
    boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getOpenEndedAnswer() {
        return openEndedAnswer;
    }

    public void setOpenEndedAnswer(String openEndedAnswer) {
        this.openEndedAnswer = openEndedAnswer;
    }

    String openEndedAnswer;


}
