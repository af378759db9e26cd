/*
 * Encodes and decodes the bindInterface call for InterfaceProvider. INTERFACE_PROVIDER_FACTORY
 * creates the two ends. The stub packs a service name and handle into ConnectParams and sends them
 * over a channel. ConnectRequestHandler decodes incoming messages and calls bindInterface on a
 * local implementation. ConnectParams.decode and ConnectParams.a must use the same positions for
 * each field: 8 for the name and 16 for the handle.
 */
package app.pelredex;

import app.ebook.txt.e_2;
import app.ebook.txt.f_2;
import app.ebook.txt.h_2;
import app.ebook.txt.i_2;
import app.ebook.txt.l_2;
import app.ebook.txt.m_2;
import app.ebook.txt.o_2;
import app.ebook.txt.p_2;
import app.ebook.txt.q_2;
import app.ebook.txt.w_2;
import app.ebook.txt.y_2;

import cd.j_2;
import cd.k_2;

public final class InterfaceProviderBindings {
    /**
     * b wraps a channel in a sending stub, c wraps a local implementation in a receiving handler,
     * and d gives the name string that identifies the interface.
     */
    public static final l_2.b_2 INTERFACE_PROVIDER_FACTORY = new l_2.b_2() {

        @Override
        public final l_2.c_2 b(dd.a_2 flags, bd.a_2 channel) {
            return new InterfaceProviderStub(flags, channel);
        }

        @Override
        public final l_2.d_2 c(dd.a_2 flags, l_2 impl) {
            // The cast throws ClassCastException if impl does not implement InterfaceProvider.
            InterfaceProvider interfaceProvider = (InterfaceProvider) impl;
            return new ConnectRequestHandler(flags, interfaceProvider);
        }

        @Override
        public final String d() {
            // Fully qualified pelredex name that identifies this interface.
            return "service_manager.pelredex.InterfaceProvider";
        }

        @Override
        public final void e() {
        }
    };

    public static final class ConnectParams extends y_2 {
        public static final e_2[] FIELDS;
        public static final e_2 HANDLE_FIELD;
        public dd.e_2 handle = dd.d_2.a;
        public String serviceName;

        /**
         * instanceSize is not used, and the base always gets 24, the same size given in the FIELDS
         * entry.
         */
        public ConnectParams(int instanceSize) {
            super(24);
        }

        static {
            e_2[] headers = {new e_2(24, 0)};
            FIELDS = headers;
            HANDLE_FIELD = headers[0];
        }

        public static ConnectParams decode(o_2 messageHandle) {
            f_2 decoder = new f_2(messageHandle);
            // The matching decoder.a() call is in the finally block, so it runs even when reading
            // a field throws.
            decoder.b();
            try {
                ConnectParams result = new ConnectParams(decoder.c(FIELDS).b);
                // The name is read at 8 and the handle at 16, the same positions a() writes them
                // to, so changing one side without the other breaks the round trip.
                result.serviceName = decoder.t(8, false);
                result.handle = decoder.u(16).z();
                return result;
            } finally {
                decoder.a();
            }
        }

        @Override
        public final void a(i_2 encoder) {
            i_2 encoder1 = encoder.s(HANDLE_FIELD);
            encoder1.l(this.serviceName, 8, false);
            encoder1.k(this.handle, 16);
        }
    }

    public static final class InterfaceProviderStub extends l_2.a_2 implements InterfaceProvider {
        public InterfaceProviderStub(dd.a_2 flags, bd.a_2 channel) {
            super(flags, channel);
        }

        @Override
        public final void bindInterface(String serviceName, dd.e_2 handle) {
            // The 0 given to the constructor has no effect. The result of a0 is discarded, so the
            // caller gets no sign of whether the send went through.
            ConnectParams mojoMessage = new ConnectParams(0);
            mojoMessage.serviceName = serviceName;
            mojoMessage.handle = handle;
            l_2.a_2.a_3 binding = this.a;
            binding.b.a0(mojoMessage.b(binding.a, new p_2(0)));
        }

        @Override
        public final l_2.a_2.a_3 Q() {
            return this.a;
        }
    }

    public static final class ConnectRequestHandler extends l_2.d_2<InterfaceProvider> {
        public ConnectRequestHandler(dd.a_2 flags, InterfaceProvider impl) {
            super(flags, impl);
        }

        @Override
        public final boolean a0(o_2 msg) {
            try {
                w_2 message = msg.a();
                p_2 header = message.d;
                // Only messages that header.b(...) accepts are examined. Every other message falls
                // through to the false at the end.
                if (header.b(header.a(4) ? 4 : 0)) {
                    // control message (id -2)
                    if (header.b == -2) {
                        f_2 decoder = new f_2(message.b());
                        decoder.b();
                        j_2 input;
                        try {
                            decoder.c(k_2.b);
                            input = j_2.b(decoder);
                        } finally {
                            decoder.a();
                        }
                        return input.a == 0 && input.b.b <= 0;
                    }
                    // Apart from the control id -2, id 0 is the only id handled. It is decoded as
                    // ConnectParams and passed to the implementation, and any other id returns
                    // false.
                    if (header.b != 0) {
                        return false;
                    }
                    ConnectParams data = ConnectParams.decode(message.b());
                    ((InterfaceProvider) this.b).bindInterface(data.serviceName, data.handle);
                    return true;
                }
            } catch (h_2 e) {
                // An h_2 thrown anywhere in the try is printed to standard error, and the message
                // is then reported as not handled.
                System.err.println(e.toString());
            }
            return false;
        }

        @Override
        public final boolean c(o_2 msg, q_2 responder) {
            try {
                w_2 message = msg.a();
                p_2 header = message.d;
                if (header.b(header.a(4) ? 5 : 1)) {
                    // This path accepts only id -1, which it hands to m_2.a together with the
                    // factory and responder. Any other id returns false.
                    if (header.b != -1) {
                        return false;
                    }
                    return m_2.a(this.a, InterfaceProviderBindings.INTERFACE_PROVIDER_FACTORY, message, responder);
                }
            } catch (h_2 e) {
                System.err.println(e.toString());
            }
            return false;
        }
    }
}
