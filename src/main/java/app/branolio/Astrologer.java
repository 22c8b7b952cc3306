/*
 * Plain row holder; selection stores detail as the chosen id.
 */
package app.branolio;

public class Astrologer {
    public String name;
    public String about;
    public String image;
    public String detail;
}
