// Stand-in for Bukkit's org.bukkit.inventory.meta.BookMeta: a written book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class BookMeta implements ItemMeta {

    private String title;
    private String author;
    private List<String> pages = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("\"" + title + "\" by " + author + ", " + pages.size() + " pages");
        for (int i = 0; i < pages.size(); i++) {
            text.append("\npage ").append(i + 1).append(": ").append(pages.get(i));
        }
        return text.toString();
    }
}
