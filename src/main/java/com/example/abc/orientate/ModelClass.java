/*
 * Holds one quiz picture and the answer that goes with it, as two values fixed in the constructor
 * and read back through getters.
 */
package com.example.abc.orientate;

/**
 * One quiz picture: its drawable id and the button label that answers it ("Left" or "Right").
 */
public class ModelClass {
    private int image;
    private String answer;

    public ModelClass(int image, String answer) {
        this.image = image;
        this.answer = answer;
    }

    public int getImage() {
        return image;
    }

    public String getAnswer() {
        return answer;
    }
}
