/*
 * Holds one question's text, type, media paths, status, answer fields and option list, with a
 * plain getter and setter for each. Nothing here ties SelectedOptionId to an entry of the option
 * list, so keeping the chosen id among the options is up to the caller.
 */
package com.as.delta.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a test with its options and the answer chosen. SelectedOptionId stays null for a question that was never answered.
 */
public class TestQuestion implements Serializable {

    String QuestionId;
    String QuestionContentId;
    String QuestionType;
    String Question;
    String MediaType;
    String MediaPath;
    String AudioImagePath;
    String Status;
    /**
     * OpenEndedAnswerText sits beside SelectedOptionId, and both are plain text that the setters
     * store as given.
     */
    String SelectedOptionId;
    String OpenEndedAnswerText;
    /**
     * IsEvalQuestion and IsNormalVideo are int flags that read as 0 until set, unlike the String
     * fields, which read as null.
     */
    int IsEvalQuestion;
    int IsNormalVideo;
    /**
     * Serializing this question also serializes every option in the list, so the option type must
     * itself be serializable for that to succeed.
     */
    ArrayList<QuestionOptionsBean> ArrayListOptions;

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        this.QuestionId = questionId;
    }

    public String getQuestionContentId() {
        return QuestionContentId;
    }

    public void setQuestionContentId(String questionContentId) {
        this.QuestionContentId = questionContentId;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        this.QuestionType = questionType;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        this.Question = question;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        this.MediaType = mediaType;
    }

    public String getMediaPath() {
        return MediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.MediaPath = mediaPath;
    }

    public String getAudioImagePath() {
        return AudioImagePath;
    }

    public void setAudioImagePath(String audioImagePath) {
        this.AudioImagePath = audioImagePath;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getSelectedOptionId() {
        return SelectedOptionId;
    }

    public void setSelectedOptionId(String selectedOptionId) {
        this.SelectedOptionId = selectedOptionId;
    }

    public String getOpenEndedAnswerText() {
        return OpenEndedAnswerText;
    }

    public void setOpenEndedAnswerText(String openEndedAnswerText) {
        this.OpenEndedAnswerText = openEndedAnswerText;
    }

    public int getIsEvalQuestion() {
        return IsEvalQuestion;
    }

    public void setIsEvalQuestion(int isEvalQuestion) {
        this.IsEvalQuestion = isEvalQuestion;
    }

    public int getIsNormalVideo() {
        return IsNormalVideo;
    }

    public void setIsNormalVideo(int isNormalVideo) {
        this.IsNormalVideo = isNormalVideo;
    }

    /**
     * Returns the list itself, not a copy, so adding to or removing from it changes this question.
     * It is null until setArrayListOptions is called.
     */
    public ArrayList<QuestionOptionsBean> getArrayListOptions() {
        return ArrayListOptions;
    }

    public void setArrayListOptions(ArrayList<QuestionOptionsBean> arrayListOptions) {
        this.ArrayListOptions = arrayListOptions;
    }
}
