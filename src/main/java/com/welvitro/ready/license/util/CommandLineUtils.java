/*
 * Every prompt goes through readLine, and all prompts share one buffered reader on standard input.
 * Answers typed ahead therefore wait for the next question instead of being lost between readers.
 */
package com.welvitro.ready.license.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import dev.entities.Customer;

/**
 * Console questions of the headless license flows.
 */
public class CommandLineUtils {
    private static final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    public static String readLine(String prompt) {
        System.out.print(prompt);
        System.out.flush();
        try {
            String line = in.readLine();
            // End of input and read errors both become an empty string, so callers always get a
            // non-null value; an empty answer counts as "no" at a yes/no prompt.
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean userConfirmsToYesNoPrompt(String message, String question) {
        System.out.println(message);
        String answer = readLine(question + " (y/n): ").toLowerCase();
        // Case is ignored, so "Y" or "YES" confirm and any other answer refuses.
        return answer.equals("y") || answer.equals("yes");
    }

    public static Customer readCustomerInfo() {
        Customer customer = new Customer();
        customer.setName(readLine("Name: "));
        customer.setEmail(readLine("Email: "));
        customer.setCompany(readLine("Company: "));
        return customer;
    }
}
