package host;

public final class Host {
    public static void main(String[] args) {}
}
