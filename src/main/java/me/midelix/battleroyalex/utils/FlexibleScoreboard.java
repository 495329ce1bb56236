/*
 * Builds one Bukkit sidebar scoreboard from a title and template lines, and records which line
 * holds each %name% placeholder so that update can later rewrite just that line. The score is each
 * line's identity: orginalLines keeps each line's template, placeholders maps a name to its line,
 * and multiplePlaceholders lists the names on lines that hold more than one. update finds the line
 * by its score, rebuilds it from the template and adds it back with the same score.
 */
package me.midelix.battleroyalex.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class FlexibleScoreboard {

    private Scoreboard scoreboard;
    private Objective objective;
    /**
     * Template text for each score, kept with its placeholders so that every update starts from
     * the template rather than from earlier values.
     */
    private HashMap<Integer, String> orginalLines = new HashMap<>();
    private HashMap<String, Integer> placeholders = new HashMap<>();
    //<score, placeholders>
    private HashMap<Integer, List<String>> multiplePlaceholders = new HashMap<>();
    private boolean showHealth;

    /**
     * Scores run from lines.length down to 1, so the first line sits at the top of the sidebar;
     * three lines get scores 3, 2 and 1. If two lines use the same placeholder name, the later
     * line wins in placeholders.
     */
    public FlexibleScoreboard(boolean showHealth, String title, String... lines){
        this.scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        this.objective = scoreboard.registerNewObjective("UHC", "dummy");
        this.objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        this.objective.setDisplayName(format(title));
        //put placeholder map
        for(int i = 0; i < lines.length; i++){
            // Sidebar entries must differ, so a repeated line gets trailing spaces until it no
            // longer matches an entry already added.
            while (scoreboard.getEntries().contains(lines[i])){
                lines[i] += " ";
            }
            String line = lines[i];
            int score = lines.length - i;
            objective.getScore(format(line)).setScore(score);
            orginalLines.put(score, line);
            //place holders
            int count = getCharacterCount(line, '%');
            // Only an even, nonzero number of percent signs registers placeholders. Splitting
            // "Kills %k% of %t%" on % gives "Kills ", "k", " of ", "t", so the odd indices 1 and 3
            // are the names. A line with three percent signs registers none.
            if(count > 0 && count % 2 == 0){
                if(count / 2 > 1){
                    List<String> ps = new ArrayList<>();
                    //put them
                    for(int j = 1; j < count; j+=2){
                        String placeHolder = line.split("%")[j];
                        ps.add(placeHolder);
                    }
                    multiplePlaceholders.put(score, ps);
                }
                for(int j = 1; j < count; j+=2){
                    String placeHolder = line.split("%")[j];
                    placeholders.put(placeHolder, score);
                }
            }
        }
        //health scoreboard
        this.showHealth = showHealth;
        // Adds health objectives below players' names and in the player list, both using the
        // health criterion.
        if(showHealth){
            Objective objective = scoreboard.registerNewObjective("UHC_HEALTH", "health");
            objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
            objective.setDisplayName(ChatColor.DARK_RED + Enums.SPECIAL_CHARACTER.HEART.toString());
            Objective objective2 = scoreboard.registerNewObjective("UHC_HEALTH2", "health");
            objective2.setDisplaySlot(DisplaySlot.PLAYER_LIST);
        }
    }
    /**
     * Update a certain place holders
     *
     * @param p The player related to the update( people might must have their own values while having the same key )
     * @param key the place holder
     * @param value the placeholder value for players the update is related to
     */
    public void update(Player p, Arena arena, String key, String value) {
        // Unknown keys do nothing. On a line with several placeholders the given value is ignored,
        // and each name is refilled from the plugin: from the player's data when p is not null,
        // otherwise from the arena. Only the first entry with the matching score is rewritten, and
        // nothing changes if no entry has that score.
        String updateKey = "%" + key + "%";
        if (!placeholders.containsKey(key)) return;
        int score = placeholders.get(key);
        for (String str : scoreboard.getEntries()) {
            if (objective.getScore(str).getScore() != score) continue;
            scoreboard.resetScores(str);
            String line = orginalLines.get(score);
            //value
            if (multiplePlaceholders.containsKey(score)) {
                List<String> placeholders = multiplePlaceholders.get(score);
                for (int j = 0; j < placeholders.size(); j++) {
                    String placeholderKey = "%" + placeholders.get(j) + "%";
                    line = line.replace(placeholderKey, p != null ? BattleRoyaleX.getInstance().getPlaceholderValue(p, BattleRoyaleX.getInstance().playerData.get(p.getName()), placeholders.get(j)) : BattleRoyaleX.getInstance().getPlaceholderValue(arena, placeholders.get(j)));
                }
            }else{
                line = line.replace(updateKey, value);
            }
            //make it unique
            while (scoreboard.getEntries().contains(line)){
                line += " ";
            }
            objective.getScore(format(line)).setScore(score);
            break;
        }
    }

    /**
     * Update a certain place holders
     *
     * @param p The player related to the update( people might must have their own values while having the same key )
     * @param key the place holder
     * @param value the placeholder value for players the update is related to
     */
    public void update(Player p,Arena arena, String key, int value) {
        this.update(p,arena, key, String.valueOf(value));
    }

    /**
     * Counts occurrences of c; an empty string gives 0.
     */
    private int getCharacterCount(String str, char c) {
        int count = 0;
        for (char ch : str.toCharArray()) {
            if (ch == c) count++;
        }
        return count;
    }

    /**
     * Caps line length by server version. On versions whose string contains "1.7", a 20-character
     * line is cut to 16. Elsewhere only lines longer than 32 characters are cut, to 32.
     */
    private String format(String str){
        if (str.length() > 16) {
            if (Bukkit.getBukkitVersion().contains("1.7")) {
                return str.substring(0, 16);
            } else if (str.length() > 32) {
                return str.substring(0, 32);
            }
        }
        return str;
    }

    public Team registerTeam(String name){
        return scoreboard.registerNewTeam(name);
    }

    public Set<Team> getTeams(){
        return scoreboard.getTeams();
    }

    public void setName(String name){
        this.objective.setDisplayName(name);
    }

    /**
     * With health display on, each call lowers the player's health by 0.1.
     */
    public void apply(Player player){
        player.setScoreboard(scoreboard);
        if(showHealth){
            player.setHealth(player.getHealth() - 0.1);
        }
    }
}
