package secret.secrethunter.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import secret.secrethunter.managers.GameManager;

/**
 * Handles the detective's single accusation per round. A correct guess adds 3 hearts; a wrong one
 * puts the detective in spectator mode.
 */
public class AccuseCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if the sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be executed by a player.");
            return true;
        }

        // Get the player
        Player player = (Player) sender;
        
        // Get the game manager
        GameManager gameManager = GameManager.getInstance();
        
        // Check if a game is active
        if (!gameManager.isGameActive()) {
            player.sendMessage(ChatColor.RED + "There is no active game!");
            return true;
        }
        
        // Check if the player is the detective
        if (!gameManager.isDetective(player)) {
            player.sendMessage(ChatColor.RED + "Only the detective can use this command!");
            return true;
        }
        
        // Check if the detective has already accused
        if (gameManager.hasDetectiveAccused()) {
            player.sendMessage(ChatColor.RED + "You have already used your accusation for this round!");
            return true;
        }
        
        // Check if the player specified a target
        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /accuse <player>");
            return true;
        }
        
        // Get the target player
        Player target = Bukkit.getPlayer(args[0]);
        // Bukkit.getPlayer returns null when no online player matches the name, so the isOnline
        // test is a second guard on the same case.
        if (target == null || !target.isOnline()) {
            player.sendMessage(ChatColor.RED + "Player not found or not online!");
            return true;
        }
        
        // Mark that the detective has accused for this round
        gameManager.setDetectiveAccused(true);
        
        // Check if the target is a hunter
        boolean isHunter = gameManager.isHunter(target);
        
        // Announce the accusation
        Bukkit.broadcastMessage(ChatColor.GOLD + "The detective guessed that " + target.getName() + " is the Secret Hunter");
        
        // The accusation was already marked as used above, so either outcome ends the detective's
        // chance this round. If the detective is not a hunter, naming themself counts as a wrong
        // guess.
        if (isHunter) {
            // Correctly identified a hunter
            Bukkit.broadcastMessage(ChatColor.GREEN + "The detective guessed correctly and gained 3 hearts!");
            
            // Give the detective 3 more hearts (6 health points)
            double currentMaxHealth = player.getAttribute(Attribute.MAX_HEALTH).getValue();
            // Health is counted in half-hearts, so 6.0 is 3 hearts. For example, 20.0 becomes
            // 26.0, which is 10 hearts raised to 13. Correct guesses in later rounds keep
            // stacking.
            double newMaxHealth = currentMaxHealth + 6.0;
            player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(newMaxHealth);
            
            // Heal the player to full with the new health
            player.setHealth(newMaxHealth);
            
            // The cast applies before the division, so 26.0 prints 13. An odd value such as 27.0
            // also prints 13 because of integer division.
            player.sendMessage(ChatColor.GREEN + "You gained 3 hearts! Your max health is now " + 
                (int)newMaxHealth/2 + " hearts.");
        } else {
            // Incorrectly accused an innocent
            Bukkit.broadcastMessage(ChatColor.RED + "The detective guessed wrong and has died");
            
            // Put the detective in spectator mode
            player.setGameMode(GameMode.SPECTATOR);
        }
        
        // Every path returns true, so Bukkit never prints the usage text from plugin.yml.
        return true;
    }
}
