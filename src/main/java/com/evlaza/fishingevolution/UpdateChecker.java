/*
 * Polls the Modrinth API for the plugin's latest published version and, when the startup check is
 * enabled, lists the projects of a configured author. start() reads the update-checker config
 * section, logs a connection line, optionally runs one check plus the author lookup, then
 * schedules a repeating async check; stop() cancels that repeating task. Each HTTP call runs off
 * the main thread through the shared HttpClient. Results that go to the console are handed back to
 * the main thread with runTask. Responses are scanned with regular expressions rather than parsed
 * as JSON.
 */
package com.evlaza.fishingevolution;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public class UpdateChecker {
    /**
     * Captures the text of the first "version_number" string field found; the captured value ends
     * at the next double quote.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");
    /**
     * Matches every "title" string field; discoverAuthorProjects collects all matches in the order
     * they appear in the body.
     */
    private static final Pattern TITLE_PATTERN = Pattern.compile("\"title\"\\s*:\\s*\"([^\"]+)\"");
    private final FishingEvolutionPlugin plugin;
    /**
     * Shared by both request methods; the 8-second limit covers only connecting, while each
     * request sets its own 12-second overall timeout.
     */
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Holds the periodic check so stop() can cancel it; null when no timer is scheduled.
     */
    private BukkitTask repeatingTask;

    public UpdateChecker(FishingEvolutionPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Cancels any earlier timer first, so calling start() more than once does not leave two
        // repeating checks running.
        stop();
        if (!plugin.getConfig().getBoolean("update-checker.enabled", true)) return;
        logConnection();
        if (plugin.getConfig().getBoolean("update-checker.check-on-startup", true)) {
            // The startup check passes false, so nothing is printed when the server already runs
            // the latest version.
            check(false);
            discoverAuthorProjects();
        }

        // The interval is clamped to at least one minute and converted to server ticks at 20 per
        // second: the default 60 becomes 60 × 60 × 20 = 72000 ticks. That value is both the first
        // delay and the period, so the timer does not repeat the startup check straight away.
        long minutes = Math.max(1L, plugin.getConfig().getLong("update-checker.check-interval-minutes", 60L));
        repeatingTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> check(false), minutes * 60L * 20L, minutes * 60L * 20L);
    }

    public void stop() {
        if (repeatingTask != null) {
            repeatingTask.cancel();
            repeatingTask = null;
        }
    }

    public void check(boolean logLatest) {
        // Config is read on the calling thread and the id is captured before going async; a null
        // or blank id skips the check entirely.
        String projectId = plugin.getConfig().getString("update-checker.modrinth-project-id", "YOUR_PROJECT_ID");
        if (projectId == null || projectId.isBlank()) return;

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                String latest = latestVersion(projectId);
                if (latest == null || latest.isBlank()) return;
                String current = plugin.getDescription().getVersion();
                // Any text difference, ignoring case, counts as an update; versions are not
                // ordered, so a remote "1.2" against a current "1.3" also reports
                // update-available.
                if (!latest.equalsIgnoreCase(current)) {
                    // Console output is rescheduled from the async worker onto the main server
                    // thread.
                    Bukkit.getScheduler().runTask(plugin, () -> Bukkit.getConsoleSender().sendMessage(plugin.messages().get("update-available", Map.of("version", latest, "current", current))));
                } else if (logLatest) {
                    Bukkit.getScheduler().runTask(plugin, () -> Bukkit.getConsoleSender().sendMessage(plugin.messages().get("update-latest", Map.of())));
                }
            } catch (IOException | InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                // Failures are logged unless the message contains "HTTP 404" and
                // warn-missing-project is false. A 404 from latestVersion is therefore silent by
                // default, while timeouts, other status codes and null messages still warn.
                if (plugin.getConfig().getBoolean("update-checker.warn-missing-project", false) || e.getMessage() == null || !e.getMessage().contains("HTTP 404")) {
                    plugin.getLogger().warning("Could not check Modrinth updates: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the author's project list once and logs every matched title joined with ", ";
     * nothing is logged when no title matches. Failures follow the same 404 rule as check().
     */
    private void discoverAuthorProjects() {
        if (!plugin.getConfig().getBoolean("update-checker.discover-author-projects", true)) return;
        String username = plugin.getConfig().getString("update-checker.modrinth-username", "ExampleAuthor");
        if (username == null || username.isBlank()) return;

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                String projects = authorProjects(username);
                Matcher matcher = TITLE_PATTERN.matcher(projects);
                StringBuilder titles = new StringBuilder();
                while (matcher.find()) {
                    if (!titles.isEmpty()) titles.append(", ");
                    titles.append(matcher.group(1));
                }
                if (!titles.isEmpty()) {
                    plugin.getLogger().info("Modrinth author " + username + " projects detected: " + titles);
                }
            } catch (IOException | InterruptedException e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                if (plugin.getConfig().getBoolean("update-checker.warn-missing-project", false) || e.getMessage() == null || !e.getMessage().contains("HTTP 404")) {
                    plugin.getLogger().warning("Could not discover Modrinth author projects: " + e.getMessage());
                }
            }
        });
    }

    private void logConnection() {
        String author = plugin.getConfig().getString("update-checker.author-name", "ExampleAuthor");
        String message = plugin.getConfig().getString("update-checker.connected-message", "Connected to %plugin% author by %author%");
        // Substitutes %plugin% with the plugin name and %author% with the configured author,
        // falling back to the default author name when the config value is null.
        plugin.getLogger().info(message
                .replace("%plugin%", plugin.getDescription().getName())
                .replace("%author%", author == null ? "ExampleAuthor" : author));
    }

    /**
     * Requests the project's version list. A non-2xx status becomes an IOException whose message
     * carries "HTTP <code>", which lets check() recognise a 404. Returns the first version_number
     * in the body, or null when none matches, which check() treats as nothing to report.
     */
    private String latestVersion(String projectId) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(plugin.getConfig().getString("update-checker.api-url", "https://api.modrinth.com/v2") + "/project/" + projectId + "/version"))
                .header("User-Agent", "FishingEvolution/" + plugin.getDescription().getVersion() + " (ExampleAuthor)")
                .timeout(Duration.ofSeconds(12)).GET().build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("Modrinth returned HTTP " + response.statusCode());
        }
        Matcher matcher = VERSION_PATTERN.matcher(response.body());
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Builds the same kind of request as latestVersion, but against the user projects endpoint,
     * and returns the raw body for regex scanning by the caller.
     */
    private String authorProjects(String username) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(plugin.getConfig().getString("update-checker.api-url", "https://api.modrinth.com/v2") + "/user/" + username + "/projects"))
                .header("User-Agent", "FishingEvolution/" + plugin.getDescription().getVersion() + " (ExampleAuthor)")
                .timeout(Duration.ofSeconds(12)).GET().build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("Modrinth returned HTTP " + response.statusCode());
        }
        return response.body();
    }
}
