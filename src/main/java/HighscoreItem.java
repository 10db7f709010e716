// Score position
public class HighscoreItem {
    int score;
    String name;
}
