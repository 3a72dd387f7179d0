// Stand-in for a type of the Alibaba face-liveness SDK's camera code, which cannot be had: a reduced
// width:height ratio (a:b), with the ratio builder a(), the greatest common divisor b() and the preferred 4:3 ratio c.
package com.alibaba.security.biometrics.camera.size;

public final class AspectRatio {
    public static final AspectRatio c = new AspectRatio(4, 3);
    public final int a;
    public final int b;

    private AspectRatio(int a, int b) {
        this.a = a;
        this.b = b;
    }

    public static AspectRatio a(int width, int height) {
        int gcd = b(width, height);
        return new AspectRatio(width / gcd, height / gcd);
    }

    public static int b(int x, int y) {
        while (y != 0) {
            int t = y;
            y = x % y;
            x = t;
        }
        return x;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).a == a && ((AspectRatio) o).b == b;
    }

    @Override
    public int hashCode() {
        return a * 31 + b;
    }

    @Override
    public String toString() {
        return a + ":" + b;
    }
}
