/*
 * Stand-in server part: the in-memory state the stub server's routes share (users and their
 * tokens, verification codes, account balances, and one keyed store per area for its own lists).
 */
package com.hd.stub;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class StubState {

    /** One registered user of the user centre. */
    public static final class User {
        public final String phone;
        public final String unionId;
        public volatile String token;
        public volatile String nickname;
        /** Account balance in yuan; changes only through StubState.credit / debit. */
        public volatile BigDecimal balance = BigDecimal.ZERO;
        /** Free-form per-user values an area keeps (e.g. real-name status). */
        public final Map<String, Object> values = new ConcurrentHashMap<>();

        User(String phone, String unionId) {
            this.phone = phone;
            this.unionId = unionId;
            this.nickname = phone;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, User> byUnionId = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> stores = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> lists = new ConcurrentHashMap<>();

    /** A new id, unique in this server: prefix + a growing number. */
    public String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Issues a six-digit verification code for the phone and prints it (the user reads it there). */
    public String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("stub server: verification code for " + phone + " is " + code);
        return code;
    }

    /** The code last issued for the phone, or null. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /**
     * Signs the phone in with the code last issued for it: registers the user on first sign-in,
     * gives it a new token and uses the code up. Returns null when the code does not match.
     */
    public synchronized User signIn(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return null;
        }
        codes.remove(phone);
        User user = byPhone.computeIfAbsent(phone, p -> {
            User u = new User(p, nextId("U"));
            byUnionId.put(u.unionId, u);
            return u;
        });
        if (user.token != null) {
            byToken.remove(user.token);
        }
        user.token = randomHex(16);
        byToken.put(user.token, user);
        return user;
    }

    public synchronized void signOut(User user) {
        if (user != null && user.token != null) {
            byToken.remove(user.token);
            user.token = null;
        }
    }

    public User userByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public User userByPhone(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    public User userByUnionId(String unionId) {
        return unionId == null ? null : byUnionId.get(unionId);
    }

    public synchronized BigDecimal credit(User user, BigDecimal amount) {
        user.balance = user.balance.add(amount);
        return user.balance;
    }

    /** Takes the amount off the balance; false (and no change) when the balance is short. */
    public synchronized boolean debit(User user, BigDecimal amount) {
        if (user.balance.compareTo(amount) < 0) {
            return false;
        }
        user.balance = user.balance.subtract(amount);
        return true;
    }

    /** A keyed store an area keeps its records in (e.g. "charge.orders"), created on first use. */
    public Map<String, Object> store(String name) {
        return stores.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
    }

    /** An ordered list an area keeps its records in (e.g. "car.list"), created on first use. */
    public List<Object> list(String name) {
        return lists.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>());
    }
}
