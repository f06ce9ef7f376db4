// Stand-in for the Calldorado SDK's stored news item: one row of the news cache table.
package unnamed;

public class NewsItem {

    private String title;
    private String date;
    private String description;
    private String link;
    private String publisher;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
}
