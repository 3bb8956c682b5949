/*
 * Plain mutable holder for the values of a presenter's header row: each setter stores its argument
 * as given and each getter returns it, with no checks, conversion or shared state between fields.
 */
package com.zalnetor.civilaffairs.model;

/**
 * The first item of a presenter's details list (PresenterDetailsActivity, PresenterDetailsAdapter):
 * the presenter's picture, name, job, social links and resume, plus the favourite state
 * (1 = not a favourite, 2 = a favourite).
 */
public class Header {

    /**
     * The text fields start as "", so a Header whose setters are never called yields "" rather
     * than null from every text getter.
     */
    String imageurl = "";
    String name = "";
    String jobname = "";
    String facebook = "";
    String twitter = "";
    String youtube = "";
    String resume = "";
    /**
     * Starts at 0, which is neither of the two favourite states, until setState is called;
     * setState accepts any int, so the 1-or-2 rule is kept only by callers.
     */
    int state = 0;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
