// Stand-in for the Kate VK API client (com.perm.kate.api.Api, a source-only library). The VK API
// can't be reached from here: every call throws KException saying so; nothing is posted.
package com.perm.kate.api;

import java.util.Collection;
import java.util.List;

public class Api {

    public Api(String accessToken, String apiId) {
    }

    public String photosGetWallUploadServer(Long userId, Long groupId) throws KException {
        throw notReachable();
    }

    public List<Photo> saveWallPhoto(String server, String photo, String hash, Long userId, Long groupId) throws KException {
        throw notReachable();
    }

    public void createWallPost(long ownerId, String text, Collection<String> attachments, String export,
                               boolean friendsOnly, boolean fromGroup, boolean signed, String lat, String lon,
                               Long publishDate, Long postId, String guid) throws KException {
        throw notReachable();
    }

    private static KException notReachable() {
        return new KException("The VK API is not reachable here");
    }
}
