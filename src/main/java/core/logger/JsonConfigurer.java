package core.logger;

import gk.r_2;

import tj.d0_2;

/**
 * Applied once, when LogUtils builds its json field.
 */
final class JsonConfigurer extends r_2 implements fk.l_2 {

    public static final JsonConfigurer INSTANCE = new JsonConfigurer();

    JsonConfigurer() {
        super(1);
    }

    public final void configure(hl.e_2 builder) {
        builder.c(true);
        builder.d(true);
    }

    @Override
    public Object h(Object obj) {
        configure((hl.e_2) obj);
        return d0_2.a;
    }
}
