/*
 * Stand-in for the servers the blackjack client talks to (game server, portal, ad and image
 * servers), which cannot be had. Written from the client's requests and from how it parses the
 * replies. A portal account.
 */
package stub.server;

final class User {
    static final int FACEBOOK = 1;
    static final int MOBILE_SOCIAL = 2;

    final long id;
    final String name;
    final int authType;
    final String login;
    final String password;
    final String accessCode;
    final boolean hasPicture;
    int chips;
    int coins;
    long bonusDay = -1;

    User(long id, String name, int authType, String login, String password, String accessCode,
            boolean hasPicture, int chips, int coins) {
        this.id = id;
        this.name = name;
        this.authType = authType;
        this.login = login;
        this.password = password;
        this.accessCode = accessCode;
        this.hasPicture = hasPicture;
        this.chips = chips;
        this.coins = coins;
    }
}
