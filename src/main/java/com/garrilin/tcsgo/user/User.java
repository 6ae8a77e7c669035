/*
 * Holds the profile fields of one user, set only through the constructor. Five of them have
 * getters: email, birthday, first name, last name and city.
 */
package com.garrilin.tcsgo.user;

/**
 * The signed-in user's profile, as answered by api/users/me.
 */
public class User {

    /**
     * The only numeric field; every other field, the dates included, is a String.
     */
    private int user_id;
    private String user_email;
    private String user_external_id;
    /**
     * Birthday, creation date and last login date stay raw strings: no parsing or format check
     * happens here.
     */
    private String user_birthday;
    private String user_country;
    private String user_creationdate;
    private String user_gender;
    private String user_lastlogindate;
    private String user_firstname;
    private String user_lastname;
    private String user_stripe_id;
    private String user_city;

    /**
     * Twelve positional parameters, ten of them Strings, so two swapped String arguments still
     * compile and land in the wrong fields.
     */
    public User(int user_id, String user_email, String user_external_id, String user_birthday, String user_country,
                String user_creationdate, String user_gender, String user_lastlogindate, String user_firstname,
                String user_lastname, String user_stripe_id, String user_city) {
        this.user_id = user_id;
        this.user_email = user_email;
        this.user_external_id = user_external_id;
        this.user_birthday = user_birthday;
        this.user_country = user_country;
        this.user_creationdate = user_creationdate;
        this.user_gender = user_gender;
        this.user_lastlogindate = user_lastlogindate;
        this.user_firstname = user_firstname;
        this.user_lastname = user_lastname;
        this.user_stripe_id = user_stripe_id;
        this.user_city = user_city;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public String getUser_firstname() {
        return user_firstname;
    }

    public String getUser_lastname() {
        return user_lastname;
    }

    public String getUser_city() {
        return user_city;
    }
}
