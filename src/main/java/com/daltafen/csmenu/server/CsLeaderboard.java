/*
 * Keeps a rating of every player the server has recorded, keyed by uuid, holding the name, a clan
 * tag from CsPlayerData and rank points from CsKnifeData. The map is loaded once from a
 * tab-separated file in the game directory. It is refreshed on login, logout and each leaderboard
 * request, and the whole file is rewritten after each refresh. send ranks all known players and
 * sends the viewer the top MAX_ROWS rows and their own place.
 */
package com.daltafen.csmenu.server;

import com.daltafen.csmenu.network.CsNetwork;
import com.daltafen.csmenu.network.LeaderboardDataPacket;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Серверный рейтинг: все игроки, которых сервер видел, по очкам ранга ({@link CsKnifeData}).
 * Онлайн-игроки читаются вживую, офлайн — по последней записи в файле.
 */
@Mod.EventBusSubscriber(modid = "csmenu")
public final class CsLeaderboard {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Сколько строк уходит клиенту. */
    private static final int MAX_ROWS = 100;

    /** Последняя известная запись игрока. */
    private record Seen(String name, String tag, int points) {}

    /**
     * Filled only through seen() on first use and never reset here, so the file is read at most
     * once per run.
     */
    private static Map<UUID, Seen> seen;

    private CsLeaderboard() {}

    private static Path file() {
        return FMLPaths.GAMEDIR.get().resolve("csmenu_leaderboard.tsv");
    }

    /** Строка файла: uuid, очки, имя, тег — через табуляцию. */
    private static Map<UUID, Seen> seen() {
        if (seen != null) return seen;
        seen = new LinkedHashMap<>();
        Path f = file();
        if (Files.exists(f)) {
            try {
                for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                    // A limit of -1 keeps trailing empty fields, so a row for a player without a
                    // tag still splits into four columns, the last one empty.
                    String[] c = line.split("\t", -1);
                    if (c.length < 4) continue;
                    try {
                        // File columns are uuid, points, name, tag, while Seen takes name, tag,
                        // points, hence the index order 2, 3, 1. A bad uuid or number both throw
                        // IllegalArgumentException, so this one catch skips either kind of broken
                        // row.
                        seen.put(UUID.fromString(c[0]), new Seen(c[2], c[3], Integer.parseInt(c[1])));
                    } catch (IllegalArgumentException ignored) {
                        // битая строка — пропускаем
                    }
                }
            } catch (IOException e) {
                // After a read error the map stays empty but cached, so the next save writes only
                // the players remembered from then on.
                LOGGER.warn("[csmenu] рейтинг: не удалось прочитать csmenu_leaderboard.tsv: {}", e.toString());
            }
        }
        return seen;
    }

    /**
     * Rewrites the whole file in map order on every call; clean turns tab, newline and carriage
     * return into spaces so a name or tag cannot break a row.
     */
    private static void save() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<UUID, Seen> e : seen().entrySet()) {
            sb.append(e.getKey()).append('\t').append(e.getValue().points()).append('\t')
                    .append(clean(e.getValue().name())).append('\t')
                    .append(clean(e.getValue().tag())).append('\n');
        }
        try {
            Files.writeString(file(), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("[csmenu] рейтинг: не удалось сохранить csmenu_leaderboard.tsv: {}", e.toString());
        }
    }

    private static String clean(String s) {
        return s.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    /** Запоминает текущие имя, тег и очки игрока. */
    private static void remember(ServerPlayer p) {
        // put on a known uuid replaces the record but keeps its place in the LinkedHashMap, so the
        // file keeps the order in which players were first recorded.
        seen().put(p.m_20148_(), new Seen(p.m_36316_().getName(), CsPlayerData.clanTag(p),
                CsKnifeData.rankPoints(p)));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login and logout both write the file, so an offline player's row holds their values from
        // their last logout.
        if (event.getEntity() instanceof ServerPlayer p) {
            remember(p);
            save();
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            remember(p);
            save();
        }
    }

    /** Ответ на RequestLeaderboardPacket: строки по убыванию очков и место самого игрока. */
    public static void send(ServerPlayer viewer) {
        // Each player in the server's list is refreshed first so their row shows live values, and
        // the set marks them for the row's online flag.
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer p : viewer.m_20194_().m_6846_().m_11314_()) {
            remember(p);
            online.add(p.m_20148_());
        }
        save();
        // Points are negated for descending order. For example, 30, 50 and 50 sort as 50, 50, 30,
        // with the two 50s ordered by name.
        List<Map.Entry<UUID, Seen>> ranked = new ArrayList<>(seen().entrySet());
        // По очкам, при равенстве — по имени, чтобы порядок не прыгал.
        ranked.sort(Comparator.<Map.Entry<UUID, Seen>>comparingInt(e -> -e.getValue().points())
                .thenComparing(e -> e.getValue().name()));
        List<LeaderboardDataPacket.Row> rows = new ArrayList<>();
        int myPlace = 0;
        for (int i = 0; i < ranked.size(); i++) {
            Map.Entry<UUID, Seen> e = ranked.get(i);
            // The place is searched over the full ranking, not only the first MAX_ROWS, so a
            // viewer ranked 150th gets 150 while only 100 rows are sent.
            if (e.getKey().equals(viewer.m_20148_())) myPlace = i + 1;
            if (rows.size() < MAX_ROWS) {
                rows.add(new LeaderboardDataPacket.Row(e.getKey(), e.getValue().name(),
                        e.getValue().tag(), e.getValue().points(), online.contains(e.getKey())));
            }
        }
        CsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new LeaderboardDataPacket(rows, myPlace, CsKnifeData.rankPoints(viewer)));
    }
}
