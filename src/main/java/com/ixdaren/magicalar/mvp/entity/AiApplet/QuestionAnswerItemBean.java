/*
 * Plain serializable holder for one question-and-answer entry: the question and answer text, a
 * model id, a question id and a path string. Its getters and setters store and return values
 * unchanged with no checks, so every field stays null until set.
 */
package com.ixdaren.magicalar.mvp.entity.AiApplet;

import java.io.Serializable;

public class QuestionAnswerItemBean implements Serializable {
    private String question;
    private String answer;
    private String model_id;
    private String question_id;
    private String path;//路径

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
