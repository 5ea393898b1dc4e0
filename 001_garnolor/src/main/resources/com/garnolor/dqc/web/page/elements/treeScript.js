// Tree loaded level by level from the page: each request posts treeDataRequest with the tree id
// and the id path of the node to open; the answer is the JSON list of its children. Clicking a
// selectable node stores its id path (JSON list) in the selection field.
(function() {
    var treeId = "$%treeId%";
    var selectionId = "$%selectionListenerId%";
    var initiallySelected = $%initiallySelected%;
    var initiallyOpened = $%initiallyOpened%;
    var showIcons = $%showIcons%;
    var showDots = $%showDots%;
    var theme = "$%themeName%";
    var selectedLabel = null;

    function contains(list, id) {
        for (var i = 0; i < list.length; i++) {
            if (list[i] === id) {
                return true;
            }
        }
        return false;
    }

    function loadChildren(path, callback) {
        var request = { treeId: treeId };
        if (path) {
            request.nodeId = path;
        }
        var xhr = new XMLHttpRequest();
        xhr.open("POST", window.location.pathname, true);
        xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        xhr.onreadystatechange = function() {
            if (xhr.readyState === 4 && xhr.status === 200) {
                callback(JSON.parse(xhr.responseText));
            }
        };
        xhr.send("treeDataRequest=" + encodeURIComponent(JSON.stringify(request)));
    }

    function select(label, path) {
        if (selectedLabel) {
            selectedLabel.style.fontWeight = "normal";
        }
        selectedLabel = label;
        label.style.fontWeight = "bold";
        var field = document.getElementById(selectionId);
        if (field) {
            field.value = JSON.stringify(path);
        }
    }

    function renderNodes(list, nodes, parentPath) {
        for (var i = 0; i < nodes.length; i++) {
            renderNode(list, nodes[i], parentPath);
        }
    }

    function renderNode(list, node, parentPath) {
        var id = node.attr.id;
        var path = parentPath.concat([id]);
        var item = document.createElement("li");
        item.style.listStyle = showDots ? "disc" : "none";
        var toggle = document.createElement("span");
        toggle.style.cursor = "pointer";
        toggle.style.fontFamily = "monospace";
        var hasChildren = node.children || node.state === "closed";
        toggle.appendChild(document.createTextNode(hasChildren ? "[+] " : (showIcons ? " -  " : "")));
        var label = document.createElement("a");
        label.href = "#";
        label.className = "tree-" + theme + " " + node.attr.rel;
        label.appendChild(document.createTextNode(node.data.title));
        item.appendChild(toggle);
        item.appendChild(label);
        list.appendChild(item);

        var childList = null;
        var loaded = false;
        function open() {
            if (!hasChildren) {
                return;
            }
            if (childList) {
                childList.style.display = "";
            } else {
                childList = document.createElement("ul");
                item.appendChild(childList);
                if (node.children && node.state !== "closed") {
                    renderNodes(childList, node.children, path);
                    loaded = true;
                } else if (!loaded) {
                    loaded = true;
                    loadChildren(path, function(children) {
                        renderNodes(childList, children, path);
                    });
                }
            }
            toggle.firstChild.nodeValue = "[-] ";
        }
        function close() {
            if (childList) {
                childList.style.display = "none";
            }
            toggle.firstChild.nodeValue = "[+] ";
        }
        toggle.onclick = function() {
            if (childList && childList.style.display !== "none") {
                close();
            } else {
                open();
            }
        };
        label.onclick = function() {
            if (node.attr.rel === "valid_node") {
                select(label, path);
            }
            return false;
        };
        if (contains(initiallyOpened, id)) {
            open();
        }
        if (contains(initiallySelected, id)) {
            select(label, path);
        }
    }

    function init() {
        var div = document.querySelector("$%treeDivId%");
        if (!div) {
            return;
        }
        var list = document.createElement("ul");
        div.appendChild(list);
        loadChildren(null, function(nodes) {
            renderNodes(list, nodes, []);
            $%treeLoadedHook%
        });
    }
    if (document.readyState === "loading") {
        document.addEventListener("DOMContentLoaded", init);
    } else {
        init();
    }
})();
