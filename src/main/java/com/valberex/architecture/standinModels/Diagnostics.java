package com.valberex.architecture.standinModels;

/**
 * An active diagnostic warning. title and instruction are string resource names; instruction may
 * be null.
 */
public class Diagnostics {

    private final String title;
    private final String instruction;

    public Diagnostics(String title, String instruction) {
        this.title = title;
        this.instruction = instruction;
    }

    public String getTitle() {
        return title;
    }

    public String getInstruction() {
        return instruction;
    }
}
