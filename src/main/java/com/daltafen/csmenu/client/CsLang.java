/*
 * Translates menu text keys into Russian or English, from a table of key-to-pair entries filled
 * once when the class loads. The plain lookup picks one side of the pair by calling russian() on
 * every lookup, so a language change shows on the next lookup without reloading anything. The
 * formatting variant does the same lookup and then fills the placeholders. An unknown key comes
 * back unchanged from both, so a missing entry shows the raw key on screen instead of failing.
 */
package com.daltafen.csmenu.client;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;

/** Строки меню на русском и английском: русский, если язык игры не начинается с "en". */
public final class CsLang {

    /** key -> {ru, en}. */
    private static final Map<String, String[]> STRINGS = new HashMap<>();

    /**
     * Never instantiated: every member is static.
     */
    private CsLang() {}

    /**
     * Index 0 is Russian and index 1 is English, and t relies on that order; putting the same key
     * twice keeps only the last pair.
     */
    private static void put(String key, String ru, String en) {
        STRINGS.put(key, new String[]{ru, en});
    }

    static {
        // вкладки
        put("tab.inventory", "Инвентарь", "Inventory");
        put("tab.knives", "Ножи", "Knives");
        put("tab.play", "Играть", "Play");
        put("tab.upgrader", "Апгрейдер", "Upgrader");
        put("tab.leaders", "Рейтинг", "Leaderboard");
        put("tab.trade", "Обмен", "Trade");
        put("mode.items", "Предметы", "Items");
        put("mode.contracts", "Контракты", "Contracts");
        put("mode.cases", "Кейсы", "Cases");
        put("chip.all", "Все", "All");

        // карточка и всплывашка главного меню
        put("card.btn.profile", "Профиль", "Profile");
        put("card.btn.tag", "Клан-тег", "Clan tag");
        put("card.btn.music", "Музыка", "Music");
        put("card.btn.color", "Цвет", "Colour");
        put("card.soon", "скоро", "soon");
        put("music.on", "Музыка: вкл.", "Music: on");
        put("music.off", "Музыка: выкл.", "Music: off");
        put("tag.placeholder", "Клан-тег", "Clan tag");
        put("tag.save", "Сохранить", "Save");
        put("tag.clear", "Очистить", "Clear");
        put("tag.back", "Назад", "Back");

        // инвентарь, ножи, осмотр
        put("inv.title", "Инвентарь", "Inventory");
        put("inv.empty", "Скинов пока нет: открывайте кейсы", "No skins yet: open some cases");
        put("inv.emptyGun", "Для этого оружия скинов пока нет", "No skins for this gun yet");
        put("skin.default", "Стандартный", "Default");
        put("ctx.inspect", "Осмотреть", "Inspect");
        put("ctx.trade", "Обменять", "Trade");
        put("inspect.title", "Осмотр", "Inspect");
        put("inspect.hint", "Тяните - вращение, колесо - масштаб, R - сброс, Esc - назад",
                "Drag to rotate, scroll to zoom, R to reset, Esc to go back");
        put("knives.title", "Ножи", "Knives");
        put("knife.prefix", "Нож · ", "Knife · ");
        put("knife.locked", "ЗАКРЫТ", "LOCKED");

        // кейсы
        put("case.open", "Открыть", "Open");
        // Keys without placeholders like this one also work through the formatting t, since
        // String.format ignores extra arguments.
        put("case.contents", "Содержимое", "Contents");
        put("case.withdraw", "Забрать", "Withdraw");
        // Both counts are %d, so callers must pass two integers: t("case.vault", 3, 2) gives
        // "Vault: 3 cases / 2 keys" in English, while fewer arguments or a non-integer makes
        // String.format throw.
        put("case.vault", "Хранилище: %d кейс. / %d ключ.", "Vault: %d cases / %d keys");
        put("case.inv", "Инвентарь: %d кейс. / %d ключ.", "Inventory: %d cases / %d keys");
        put("case.contents.title", "Содержимое кейса", "Case contents");
        put("case.contents.esc", "Esc - назад", "Esc - back");
        put("case.special", "Редкий особый предмет", "Rare special item");
        put("cases.empty", "У вас нет кейсов", "You have no cases");
        put("lb.loading", "Загрузка...", "Loading...");
        // ключи, которые присылает сервер (CsCaseVault)
        put("cases.ok.withdraw", "Кейс и ключ перенесены в инвентарь", "Case and key moved to your inventory");
        put("cases.err.unknown", "Неизвестный кейс", "Unknown case");
        put("cases.err.item", "Предметов этого кейса нет на сервере", "This case's items are missing on the server");
        put("cases.err.pair", "В хранилище нет пары кейс + ключ", "No case and key pair in the vault");
        put("cases.err.space", "Нет места в инвентаре", "Not enough inventory space");
        put("cases.err.none", "У вас нет этого кейса", "You have no such case");
        put("cases.err.nokey", "Нет ключа к этому кейсу", "You have no key for this case");

        // контракты (CsContractService) и редкости (CsContractRules)
        put("contract.err.count", "Неверное число скинов", "Wrong number of skins");
        put("contract.err.unknown", "Неизвестный скин", "Unknown skin");
        put("contract.err.rarity", "Эта редкость не идёт в контракт", "This rarity cannot go into a contract");
        put("contract.err.mixed", "Все скины должны быть одной редкости", "All skins must be of one rarity");
        put("contract.err.noSkin", "У вас нет этих скинов", "You do not own these skins");
        put("contract.err.allKnives", "Все ножи уже открыты", "All knives are already unlocked");
        put("rar.milspec", "Армейское", "Mil-Spec");
        put("rar.restricted", "Запрещённое", "Restricted");
        put("rar.classified", "Засекреченное", "Classified");
        put("rar.covert", "Тайное", "Covert");

        // апгрейдер (CsUpgraderScreen, CsUpgradeService)
        put("upgrade.title", "Апгрейдер", "Upgrader");
        put("upgrade.stake", "Ставка", "Stake");
        put("upgrade.target", "Цель", "Target");
        put("upgrade.noStake", "Нечего ставить", "Nothing to stake");
        put("upgrade.chance", "Шанс", "Chance");
        // Arguments for %s are turned into text with their toString, so any object can be passed.
        put("upgrade.stakeValue", "Ставка: %s", "Stake: %s");
        put("upgrade.targetValue", "Цель: %s", "Target: %s");
        // Needs three integers in order: t("upgrade.coins", 5, 20, 100) gives "Coins: 5 / 20
        // (balance 100)".
        put("upgrade.coins", "Монеты: %d / %d (баланс %d)", "Coins: %d / %d (balance %d)");
        put("upgrade.go", "Апгрейд", "Upgrade");
        put("upgrade.rolling", "Крутим...", "Rolling...");
        put("upgrade.win", "Успех! Получено: %s", "Success! You got %s");
        put("upgrade.lose", "Не повезло: %s не получен", "No luck: %s not won");
        put("upgrade.err.empty", "Ставка пуста", "The stake is empty");
        put("upgrade.err.coins", "Неверное число монет", "Wrong number of coins");
        put("upgrade.err.notOwned", "Этих предметов у вас нет", "You do not own the staked items");
        put("upgrade.err.target", "Эту цель выбрать нельзя", "This target cannot be chosen");

        // рейтинг (CsLeaderboardScreen)
        put("lb.title", "Рейтинг", "Leaderboard");
        put("lb.you", "Ваше место: %d · %d очк.", "Your place: %d · %d points");
        put("lb.youNone", "Вас нет в рейтинге · %d очк.", "You are not ranked · %d points");
        put("lb.player", "Игрок", "Player");
        put("lb.points", "Очки", "Points");
        put("lb.status", "Статус", "Status");
        put("lb.online", "в сети", "online");
        put("lb.offline", "не в сети", "offline");
        put("lb.empty", "Пока никого нет", "Nobody yet");

        // контракты (CsContractScreen)
        put("contract.sign", "Подписать контракт", "Sign contract");
        put("contract.clear", "Сбросить", "Clear");
        put("contract.empty", "Нет скинов этой редкости", "No skins of this rarity");
        // Mixed placeholders: two integers, then any object for %s, such as a rarity name.
        put("contract.picked", "Выбрано %d / %d (%s)", "Picked %d / %d (%s)");
        put("contract.toSkin", "итог: %s", "result: %s");
        put("contract.toKnife", "итог: нож", "result: a knife");
        put("contract.got", "Получено: %s", "You got %s");

        // обмен (CsTradeScreen)
        put("trade.unavailable", "Обмен в этой версии недоступен", "Trading is not available in this version");
        put("trade.state", "Состояние обмена", "Trade state");
        put("trade.none", "Нет обмена и заявок", "No trade and no requests");
        put("trade.inSession", "Идёт обмен", "A trade is in progress");
        put("trade.incoming", "Заявки от: %s", "Requests from: %s");
        put("trade.offer", "Предмет для обмена", "Item to trade");
        put("trade.noOffer", "Не выбран: «Обменять» в меню предмета", "None: use Trade in an item's menu");
        put("trade.offerHint", "Будет предложен, когда обмен появится", "Will be offered once trading arrives");
    }

    /**
     * Решается так же, как в FpsmMapMenuScreen: любой язык не на "en" и любая ошибка чтения
     * настройки дают русский.
     */
    public static boolean russian() {
        try {
            // Lowercasing with Locale.ROOT keeps the check independent of the default locale:
            // "EN_GB" becomes "en_gb" and gives English, "ru_ru" gives Russian.
            String lang = Minecraft.m_91087_().f_91066_.f_92075_.toLowerCase(Locale.ROOT);
            return !lang.startsWith("en");
        } catch (Exception e) {
            return true;
        }
    }

    /** Строка по ключу; неизвестный ключ возвращается как есть. */
    public static String t(String key) {
        // One map lookup per call.
        String[] s = STRINGS.get(key);
        // Returning the key itself keeps a missing entry visible in the UI instead of drawing
        // nothing.
        if (s == null) return key;
        // russian() is called on every lookup, so the choice follows the current setting.
        return russian() ? s[0] : s[1];
    }

    /** Строка с подстановкой (%d, %s); неизвестный ключ возвращается как есть, без подстановки. */
    public static String t(String key, Object... args) {
        // The check comes first so an unknown key is never passed to String.format, where a stray
        // % in it could throw.
        if (!STRINGS.containsKey(key)) return key;
        // The single-argument call resolves to the plain lookup, not back to this varargs method,
        // so there is no recursion; Locale.ROOT keeps numbers formatted the same in both
        // languages.
        return String.format(Locale.ROOT, t(key), args);
    }
}
