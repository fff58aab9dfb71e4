package app.watch.proto;

import f.f.f.c0;
import f.f.f.f0;
import f.f.f.g0;
import f.f.f.h1;
import f.f.f.k_2;
import f.f.f.l_2;
import f.f.f.t;
import f.f.f.v1;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class RemovedDocument extends c0<RemovedDocument, RemovedDocument.Builder> {
    public static final int DOCUMENT_FIELD_NUMBER = 1;
    private static final RemovedDocument DEFAULT_INSTANCE = new RemovedDocument();
    private static volatile h1<RemovedDocument> PARSER = null;
    public static final int READ_TIME_FIELD_NUMBER = 4;
    public static final int REMOVED_TARGET_IDS_FIELD_NUMBER = 6;
    private String document_ = "";
    private v1 readTime_;
    private int removedTargetIdsMemoizedSerializedSize = -1;
    private f0.g_2 removedTargetIds_ = c0.q();

    public static final class Builder extends c0.a<RemovedDocument, Builder> {
        private Builder() {
            super(RemovedDocument.DEFAULT_INSTANCE);
        }

        public Builder addAllRemovedTargetIds(Iterable<? extends Integer> iterable) {
            f();
            ((RemovedDocument) this.b_3).addAllRemovedTargetIds(iterable);
            return this;
        }

        public Builder addRemovedTargetIds(int value) {
            f();
            ((RemovedDocument) this.b_3).addRemovedTargetIds(value);
            return this;
        }

        public Builder clearDocument() {
            f();
            ((RemovedDocument) this.b_3).clearDocument();
            return this;
        }

        public Builder clearReadTime() {
            f();
            ((RemovedDocument) this.b_3).clearReadTime();
            return this;
        }

        public Builder clearRemovedTargetIds() {
            f();
            ((RemovedDocument) this.b_3).clearRemovedTargetIds();
            return this;
        }

        public String getDocument() {
            return ((RemovedDocument) this.b_3).getDocument();
        }

        public k_2 getDocumentBytes() {
            return ((RemovedDocument) this.b_3).getDocumentBytes();
        }

        public v1 getReadTime() {
            return ((RemovedDocument) this.b_3).getReadTime();
        }

        public int getRemovedTargetIds(int index) {
            return ((RemovedDocument) this.b_3).getRemovedTargetIds(index);
        }

        public int getRemovedTargetIdsCount() {
            return ((RemovedDocument) this.b_3).getRemovedTargetIdsCount();
        }

        public List<Integer> getRemovedTargetIdsList() {
            return Collections.unmodifiableList(((RemovedDocument) this.b_3).getRemovedTargetIdsList());
        }

        public boolean hasReadTime() {
            return ((RemovedDocument) this.b_3).hasReadTime();
        }

        public Builder mergeReadTime(v1 value) {
            f();
            ((RemovedDocument) this.b_3).mergeReadTime(value);
            return this;
        }

        public Builder setDocument(String value) {
            f();
            ((RemovedDocument) this.b_3).setDocument(value);
            return this;
        }

        public Builder setDocumentBytes(k_2 value) {
            f();
            ((RemovedDocument) this.b_3).setDocumentBytes(value);
            return this;
        }

        public Builder setReadTime(v1.b builderForValue) {
            f();
            ((RemovedDocument) this.b_3).setReadTime(builderForValue.build());
            return this;
        }

        public Builder setReadTime(v1 value) {
            f();
            ((RemovedDocument) this.b_3).setReadTime(value);
            return this;
        }

        public Builder setRemovedTargetIds(int index, int value) {
            f();
            ((RemovedDocument) this.b_3).setRemovedTargetIds(index, value);
            return this;
        }
    }

    static {
        c0.P(RemovedDocument.class, DEFAULT_INSTANCE);
    }

    private RemovedDocument() {
    }

    private void addAllRemovedTargetIds(Iterable<? extends Integer> iterable) {
        ensureRemovedTargetIdsIsMutable();
        f.f.f.a.a(iterable, this.removedTargetIds_);
    }

    private void addRemovedTargetIds(int value) {
        ensureRemovedTargetIdsIsMutable();
        this.removedTargetIds_.addInt(value);
    }

    private void clearDocument() {
        this.document_ = getDefaultInstance().getDocument();
    }

    private void clearReadTime() {
        this.readTime_ = null;
    }

    private void clearRemovedTargetIds() {
        this.removedTargetIds_ = c0.q();
    }

    private void ensureRemovedTargetIdsIsMutable() {
        f0.g_2 list = this.removedTargetIds_;
        if (!list.isModifiable()) {
            this.removedTargetIds_ = c0.w(list);
        }
    }

    public static RemovedDocument getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeReadTime(v1 value) {
        value.getClass();
        v1 current = this.readTime_;
        if (current == null || current == v1.getDefaultInstance()) {
            this.readTime_ = value;
        } else {
            this.readTime_ = v1.newBuilder(this.readTime_).mergeFrom(value).buildPartial();
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.l();
    }

    public static Builder newBuilder(RemovedDocument removedDocument) {
        return (Builder) DEFAULT_INSTANCE.m(removedDocument);
    }

    public static RemovedDocument parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (RemovedDocument) c0.z(DEFAULT_INSTANCE, inputStream);
    }

    public static RemovedDocument parseDelimitedFrom(InputStream inputStream, t extensionRegistry) throws IOException {
        return (RemovedDocument) c0.A(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemovedDocument parseFrom(ByteBuffer byteBuffer) throws g0 {
        return (RemovedDocument) c0.H(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemovedDocument parseFrom(ByteBuffer byteBuffer, t extensionRegistry) throws g0 {
        return (RemovedDocument) c0.I(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RemovedDocument parseFrom(k_2 bytes) throws g0 {
        return (RemovedDocument) c0.B(DEFAULT_INSTANCE, bytes);
    }

    public static RemovedDocument parseFrom(k_2 bytes, t extensionRegistry) throws g0 {
        return (RemovedDocument) c0.C(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static RemovedDocument parseFrom(l_2 input) throws IOException {
        return (RemovedDocument) c0.D(DEFAULT_INSTANCE, input);
    }

    public static RemovedDocument parseFrom(l_2 input, t extensionRegistry) throws IOException {
        return (RemovedDocument) c0.E(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemovedDocument parseFrom(InputStream inputStream) throws IOException {
        return (RemovedDocument) c0.F(DEFAULT_INSTANCE, inputStream);
    }

    public static RemovedDocument parseFrom(InputStream inputStream, t extensionRegistry) throws IOException {
        return (RemovedDocument) c0.G(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemovedDocument parseFrom(byte[] data) throws g0 {
        return (RemovedDocument) c0.J(DEFAULT_INSTANCE, data);
    }

    public static RemovedDocument parseFrom(byte[] data, t extensionRegistry) throws g0 {
        return (RemovedDocument) c0.K(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static h1<RemovedDocument> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDocument(String value) {
        value.getClass();
        this.document_ = value;
    }

    private void setDocumentBytes(k_2 value) {
        f.f.f.a.b(value);
        this.document_ = value.toStringUtf8();
    }

    private void setReadTime(v1 value) {
        value.getClass();
        this.readTime_ = value;
    }

    private void setRemovedTargetIds(int index, int value) {
        ensureRemovedTargetIdsIsMutable();
        this.removedTargetIds_.setInt(index, value);
    }

    public String getDocument() {
        return this.document_;
    }

    public k_2 getDocumentBytes() {
        return k_2.copyFromUtf8(this.document_);
    }

    public v1 getReadTime() {
        v1 readTime = this.readTime_;
        return readTime == null ? v1.getDefaultInstance() : readTime;
    }

    public int getRemovedTargetIds(int index) {
        return this.removedTargetIds_.getInt(index);
    }

    public int getRemovedTargetIdsCount() {
        return this.removedTargetIds_.size();
    }

    public List<Integer> getRemovedTargetIdsList() {
        return this.removedTargetIds_;
    }

    public boolean hasReadTime() {
        return this.readTime_ != null;
    }

    @Override
    protected final Object p(c0.f_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RemovedDocument();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return c0.y(DEFAULT_INSTANCE, "", new Object[]{"document_", "readTime_", "removedTargetIds_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                h1<RemovedDocument> parser = PARSER;
                if (parser == null) {
                    synchronized (RemovedDocument.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new c0.b<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
