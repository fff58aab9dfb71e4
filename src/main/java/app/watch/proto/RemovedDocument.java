package app.watch.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class RemovedDocument extends GeneratedMessageLite<RemovedDocument, RemovedDocument.Builder> {
    public static final int DOCUMENT_FIELD_NUMBER = 1;
    private static final RemovedDocument DEFAULT_INSTANCE = new RemovedDocument();
    private static volatile Parser<RemovedDocument> PARSER = null;
    public static final int READ_TIME_FIELD_NUMBER = 4;
    public static final int REMOVED_TARGET_IDS_FIELD_NUMBER = 6;
    private String document_ = "";
    private Timestamp readTime_;
    private int removedTargetIdsMemoizedSerializedSize = -1;
    private Internal.IntList removedTargetIds_ = GeneratedMessageLite.emptyIntList();

    public static final class Builder extends GeneratedMessageLite.Builder<RemovedDocument, Builder> {
        private Builder() {
            super(RemovedDocument.DEFAULT_INSTANCE);
        }

        public Builder addAllRemovedTargetIds(Iterable<? extends Integer> iterable) {
            copyOnWrite();
            ((RemovedDocument) this.instance).addAllRemovedTargetIds(iterable);
            return this;
        }

        public Builder addRemovedTargetIds(int value) {
            copyOnWrite();
            ((RemovedDocument) this.instance).addRemovedTargetIds(value);
            return this;
        }

        public Builder clearDocument() {
            copyOnWrite();
            ((RemovedDocument) this.instance).clearDocument();
            return this;
        }

        public Builder clearReadTime() {
            copyOnWrite();
            ((RemovedDocument) this.instance).clearReadTime();
            return this;
        }

        public Builder clearRemovedTargetIds() {
            copyOnWrite();
            ((RemovedDocument) this.instance).clearRemovedTargetIds();
            return this;
        }

        public String getDocument() {
            return ((RemovedDocument) this.instance).getDocument();
        }

        public ByteString getDocumentBytes() {
            return ((RemovedDocument) this.instance).getDocumentBytes();
        }

        public Timestamp getReadTime() {
            return ((RemovedDocument) this.instance).getReadTime();
        }

        public int getRemovedTargetIds(int index) {
            return ((RemovedDocument) this.instance).getRemovedTargetIds(index);
        }

        public int getRemovedTargetIdsCount() {
            return ((RemovedDocument) this.instance).getRemovedTargetIdsCount();
        }

        public List<Integer> getRemovedTargetIdsList() {
            return Collections.unmodifiableList(((RemovedDocument) this.instance).getRemovedTargetIdsList());
        }

        public boolean hasReadTime() {
            return ((RemovedDocument) this.instance).hasReadTime();
        }

        public Builder mergeReadTime(Timestamp value) {
            copyOnWrite();
            ((RemovedDocument) this.instance).mergeReadTime(value);
            return this;
        }

        public Builder setDocument(String value) {
            copyOnWrite();
            ((RemovedDocument) this.instance).setDocument(value);
            return this;
        }

        public Builder setDocumentBytes(ByteString value) {
            copyOnWrite();
            ((RemovedDocument) this.instance).setDocumentBytes(value);
            return this;
        }

        public Builder setReadTime(Timestamp.Builder builderForValue) {
            copyOnWrite();
            ((RemovedDocument) this.instance).setReadTime(builderForValue.build());
            return this;
        }

        public Builder setReadTime(Timestamp value) {
            copyOnWrite();
            ((RemovedDocument) this.instance).setReadTime(value);
            return this;
        }

        public Builder setRemovedTargetIds(int index, int value) {
            copyOnWrite();
            ((RemovedDocument) this.instance).setRemovedTargetIds(index, value);
            return this;
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(RemovedDocument.class, DEFAULT_INSTANCE);
    }

    private RemovedDocument() {
    }

    private void addAllRemovedTargetIds(Iterable<? extends Integer> iterable) {
        ensureRemovedTargetIdsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(iterable, this.removedTargetIds_);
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
        this.removedTargetIds_ = GeneratedMessageLite.emptyIntList();
    }

    private void ensureRemovedTargetIdsIsMutable() {
        Internal.IntList list = this.removedTargetIds_;
        if (!list.isModifiable()) {
            this.removedTargetIds_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    public static RemovedDocument getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeReadTime(Timestamp value) {
        value.getClass();
        Timestamp current = this.readTime_;
        if (current == null || current == Timestamp.getDefaultInstance()) {
            this.readTime_ = value;
        } else {
            this.readTime_ = Timestamp.newBuilder(this.readTime_).mergeFrom(value).buildPartial();
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemovedDocument removedDocument) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(removedDocument);
    }

    public static RemovedDocument parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (RemovedDocument) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemovedDocument parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RemovedDocument) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemovedDocument parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemovedDocument parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RemovedDocument parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static RemovedDocument parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static RemovedDocument parseFrom(CodedInputStream input) throws IOException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RemovedDocument parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemovedDocument parseFrom(InputStream inputStream) throws IOException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemovedDocument parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemovedDocument parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RemovedDocument parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemovedDocument) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<RemovedDocument> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDocument(String value) {
        value.getClass();
        this.document_ = value;
    }

    private void setDocumentBytes(ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.document_ = value.toStringUtf8();
    }

    private void setReadTime(Timestamp value) {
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

    public ByteString getDocumentBytes() {
        return ByteString.copyFromUtf8(this.document_);
    }

    public Timestamp getReadTime() {
        Timestamp readTime = this.readTime_;
        return readTime == null ? Timestamp.getDefaultInstance() : readTime;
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
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RemovedDocument();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0006\u0003\u0000\u0001\u0000\u0001\u0208\u0004\t\u0006'", new Object[]{"document_", "readTime_", "removedTargetIds_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RemovedDocument> parser = PARSER;
                if (parser == null) {
                    synchronized (RemovedDocument.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
