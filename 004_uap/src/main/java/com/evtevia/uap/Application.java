package com.evtevia.uap;

public class Application {

    public static void main(String[] args) {
    }

}
